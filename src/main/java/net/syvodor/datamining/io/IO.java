/*
 * Static helpers that read big-endian integers, length-prefixed UTF-8 strings, fixed-length ASCII
 * strings and tagged chunks from an InputStream. The manual integer paths go through readUnsigned.
 * readBinaryChunk combines the string and integer readers to split a stream into an id, a length
 * and a payload.
 */
package net.syvodor.datamining.io;

import com.google.common.io.ByteStreams;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;

public abstract class IO {

    private final static Charset UTF_8 = Charset.forName("UTF-8");

    public static int DEFAULT_BUFFER_SIZE =
            262144; // = 256 * 1024

    public static long readI64(InputStream stream) throws IOException {
        // Bytes are combined most significant first; for example, 00 00 00 00 00 00 01 02 gives
        // 258.
        int[] bs = readUnsigned(stream, 8);
        return (((long) bs[0]) << 56) | (((long) bs[1]) << 48) | (((long) bs[2]) << 40) | (((long) bs[3]) << 32) |
                (((long) bs[4]) << 24) | (((long) bs[5]) << 16) | (((long) bs[6]) << 8) | (long) bs[7];
    }

    public static final Set<Long> readFlags64(InputStream stream) throws IOException {
        long flags = readI64(stream);
        HashSet<Long> result = new HashSet<Long>();
        // Each set bit becomes its own single-bit value, so flags 5 gives the set {1, 4} and flags
        // 0 gives an empty set.
        for (int i = 0; i < 64; ++i) {
            long flag = 1L << i;
            if ((flags & flag) != 0L) {
                result.add(flag);
            }
        }
        return result;
    }

    public static int readI32(InputStream stream) throws IOException {
        int[] bs = readUnsigned(stream, 4);
        // A first byte of 0x80 or more sets the sign bit, so the result can be negative;
        // readBinaryChunk checks for this case.
        return (bs[0] << 24) | (bs[1] << 16) | (bs[2] << 8) | bs[3];
    }

    public static int readI16(InputStream stream) throws IOException {
        // readChar also reads two bytes big-endian and returns a value from 0 to 65535, the same
        // range as the manual path.
        if (stream instanceof DataInputStream) {
            return ((DataInputStream)stream).readChar();
        } else {
            int[] bs = readUnsigned(stream, 2);
            return (bs[0] << 8) | bs[1];
        }
    }

    public static String readString(InputStream stream) throws IOException {
        // The prefix counts encoded bytes, not characters, and allows up to 65535 of them.
        int length = readI16(stream);
        byte[] buffer = new byte[length];
        ByteStreams.readFully(stream, buffer);
        return new String(buffer, UTF_8);
    }

    public static final String readASCIIString(InputStream stream, int length)
            throws IOException {
        byte[] buffer = new byte[length];
        ByteStreams.readFully(stream, buffer);
        return new String(buffer, "US-ASCII");
    }

    public static final BinaryChunk readBinaryChunk(InputStream stream) throws IOException {
        String id = readASCIIString(stream, 4);
        int length = readI32(stream);

        // A length such as 0xFFFFFFFF reads as -1 and is rejected before the buffer is allocated.
        if (length < 0) {
            throw new IllegalArgumentException("Invalid chunk size: "
                    + length + ", (" + toHex(length) + ")");
        }

        byte[] buffer = new byte[length];
        ByteStreams.readFully(stream, buffer);
        return new BinaryChunk(id, buffer);
    }

    public static final BinaryChunk readBinaryChunk(InputStream stream, String header)
            throws IOException {
        BinaryChunk chunk;
        do {
            chunk = readBinaryChunk(stream);
        } while (!header.equals(chunk.id));
        return chunk;
    }

    private static int[] readUnsigned(InputStream stream, int length) throws IOException {
        int[] buffer = new int[length];

        for (int n = 0; n < length; ++n) {
            // read returns 0 to 255 for each byte, or -1 at end of stream; the -1 is turned into
            // an EOFException.
            buffer[n] = stream.read();
            if (buffer[n] < 0)
                throw new EOFException();
        }

        return buffer;
    }

    public static String toHex(int i) {
        return String.format("0x%08X", i);
    }
}
