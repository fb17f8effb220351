/*
 * Holds the shared MarkovConfiguration and the list of MarkovClassifiers read from a
 * learning-result chunk. Until fromChunk is called, it carries a default configuration and an
 * empty classifier list.
 */
package net.syvodor.datamining.language;

import com.google.common.collect.ImmutableList;

import java.io.IOException;

import net.syvodor.datamining.io.BinaryChunk;

public class LanguageLearningResult {
    private MarkovConfiguration markovConfiguration = new MarkovConfiguration();
    private ImmutableList classifiers = ImmutableList.of();

    public LanguageLearningResult() {
    }

    public MarkovConfiguration getMarkovConfiguration() {
        return markovConfiguration;
    }

    public ImmutableList getClassifiers() {
        return classifiers;
    }

    public LanguageLearningResult fromChunk(final BinaryChunk infoChunk) throws IOException {
        // Every classifier built below keeps a reference to this one configuration instance.
        markovConfiguration.fromChunk(infoChunk);
        final BinaryChunk binaryChunk = infoChunk.readChunk("csmv");
        // The csmv chunk holds a 32-bit count followed by that many classifier chunks. A count of
        // zero or less yields an empty list.
        final int numClassifiers = binaryChunk.readI32();
        final ImmutableList.Builder classifiersBuilder = ImmutableList.builder();
        for (int i = 0; i < numClassifiers; ++i)
            classifiersBuilder.add(new MarkovClassifier(markovConfiguration).fromChunk(binaryChunk));
        classifiers = classifiersBuilder.build();

        return this;
    }
}
