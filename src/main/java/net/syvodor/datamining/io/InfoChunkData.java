/*
 * Holds the version numbers and eight-character algorithm name read from an "info" chunk.
 * fromChunk fills the fields and returns this, so assertValidity can be chained after it. Until
 * fromChunk runs, the fields keep their defaults.
 */
package net.syvodor.datamining.io;

import com.google.common.base.MoreObjects;

import java.io.IOException;

public class InfoChunkData {
    private int majorVersion = 0;
    private int minorVersion = 0;
    private int revision = 0;
    private String algoName = "        ";

    public InfoChunkData fromChunk(BinaryChunk chunk) throws IOException {
        // Searches the rest of the given chunk for the nested info chunk, skipping any earlier
        // ones. This leaves the outer chunk's position just past it.
        chunk = chunk.readChunk("info");
        majorVersion = chunk.readI32();
        minorVersion = chunk.readI32();
        revision = chunk.readI32();
        algoName = chunk.readASCIIString(8);
        return this;
    }

    public InfoChunkData assertValidity(int majorVersion, int minorVersion,
                                        String algoName) throws IOException {
        // Throws IOException at the first mismatch of major version or algorithm name; the name
        // must match all eight characters, padding included.
        if (this.majorVersion != majorVersion) {
            throw new IOException("Wrong major version: " + this.majorVersion + ", expected: " + majorVersion);
        }

        if (!algoName.equals(this.algoName)) {
            throw new IOException("Wrong algorithm name: '" + this.algoName
                    + "', expected '" + algoName + "'");
        }

        return this;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("majorVersion", majorVersion)
                .add("minorVersion", minorVersion)
                .add("revision", revision)
                .add("algoName", algoName)
                .toString();
    }

}
