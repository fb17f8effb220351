package net.syvodor.datamining.io;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

/**
 * Wraps one chunk's bytes and reads typed values from them in order. The ByteArrayInputStream and
 * the DataInputStream over it share one read position, so calls through either one advance the
 * same cursor. reset rewinds both to the first byte.
 */
public class BinaryChunk {
    public final String id;
    private byte[] content;
    private InputStream stream;
    private DataInputStream dataStream;

    public BinaryChunk(String id, byte[] content) {
        this.id = id;
        this.content = content;
        reset();
    }

    public void reset() {
        stream = new ByteArrayInputStream(content);
        dataStream = new DataInputStream(stream);
    }

    public String readASCIIString(int length) throws IOException {
        return IO.readASCIIString(stream, length);
    }

    public double readDouble() throws IOException {
        return dataStream.readDouble();
    }

    public int readI32() throws IOException {
        return dataStream.readInt();
    }

    public long readI64() throws IOException {
        return dataStream.readLong();
    }

    public Set<Long> readFlags64() throws IOException {
        return IO.readFlags64(stream);
    }

    public String readString() throws IOException {
        return IO.readString(stream);
    }

    /**
     * Reads and discards nested chunks until one has the given id, so any earlier chunks are
     * consumed. Running out of bytes first ends in an EOFException.
     */
    public BinaryChunk readChunk(String id) throws IOException {
        return IO.readBinaryChunk(stream, id);
    }
}
