/*
 * Holds the text filter and a size value shared by all Markov classifiers of a learning result.
 * Both are filled from a parent chunk that carries a filt chunk and an mrkv chunk.
 */
package net.syvodor.datamining.language;

import com.google.common.base.MoreObjects;

import java.io.IOException;

import net.syvodor.datamining.io.BinaryChunk;
import net.syvodor.datamining.preprocessing.StringFilter;

public class MarkovConfiguration {
    private int size = 1000;
    private StringFilter filter = new StringFilter();

    public StringFilter getFilter() {
        return filter;
    }

    public MarkovConfiguration fromChunk(final BinaryChunk parentChunk) throws IOException {
        filter.fromChunk(parentChunk);
        final BinaryChunk binaryChunk = parentChunk.readChunk("mrkv");
        // The first 32-bit value of the mrkv chunk is read and discarded, so size comes from the
        // second one.
        binaryChunk.readI32();
        size = binaryChunk.readI32();
        return this;
    }

    @Override
    public String toString() {
        return
                MoreObjects.toStringHelper(this)
                        .addValue(filter)
                        .add("size", size)
                        .toString();
    }
}
