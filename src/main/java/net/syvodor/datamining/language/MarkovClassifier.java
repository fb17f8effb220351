/*
 * Scores text against one language's table of n-gram log probabilities. fromChunk loads the ISO
 * code, sample length and table. classifyFiltered then sums the table value of each n-gram of
 * already filtered text and rescales that sum between bounds derived from the text length.
 */
package net.syvodor.datamining.language;

import com.google.common.base.MoreObjects;

import java.io.IOException;

import net.syvodor.datamining.NGrams;
import net.syvodor.datamining.io.BinaryChunk;
import net.syvodor.datamining.util.HashMapDouble;
import net.syvodor.datamining.util.Iso15924;
import net.syvodor.datamining.util.UnicodeScript;

import org.apache.log4j.Logger;

public class MarkovClassifier {
    private static final Logger log = Logger.getLogger(MarkovClassifier.class);

    private String isoCode;
    private HashMapDouble probabilities;
    private long sampleLength;
    public final MarkovConfiguration markovConfiguration;

    public String getIsoCode() {
        return isoCode;
    }

    public MarkovClassifier(final MarkovConfiguration markovConfiguration) {
        this.markovConfiguration = markovConfiguration;
    }

    public MarkovClassifier fromChunk(final BinaryChunk parentChunk) throws IOException {
        final BinaryChunk binaryChunk = parentChunk.readChunk("cfmv");
        isoCode = binaryChunk.readString();
        sampleLength = binaryChunk.readI64();
        final int numProbabilities = binaryChunk.readI32();
        // defaultProbability is log(1/sampleLength), for example about -6.908 for a sample length
        // of 1000. It is passed to HashMapDouble together with a capacity of twice the entry
        // count.
        final double defaultProbability = Math.log(1 / (double) sampleLength);
        probabilities = new HashMapDouble(numProbabilities * 2, defaultProbability);
        for (int i = 0; i < numProbabilities; ++i) {
            final String pascalString = binaryChunk.readString();
            final double probability = binaryChunk.readDouble();
            probabilities.put(pascalString, probability);
        }

        return this;
    }

    public double classifyFiltered(final String text) {
        final StringBuilder ngramsDump = new StringBuilder();
        final StringBuilder inputDump = new StringBuilder();

        final Iso15924 script = UnicodeScript.langToScript.get(isoCode);

        // The n-gram length k depends on the Unicode script mapped from this classifier's ISO
        // code, so classifiers for different scripts slice the same text into different n-grams.
        final int k = UnicodeScript.getNGramLength(script);
        double r = 0;
        double rAcc = 0;
        int i = 0;

        for (final String s : (Iterable<String>) (Iterable) new NGrams(k, text)) {
            ++i;

            // Every 80 n-grams the two trace buffers are logged and cleared, which keeps each
            // trace line bounded.
            if (i % 80 == 0 && log.isTraceEnabled()) {
                log.trace(ngramsDump.toString());
                ngramsDump.setLength(0);
                log.trace(inputDump.toString());
                inputDump.setLength(0);
            }
            final double delta = probabilities.get(s);
            r += delta;
            // r is the total score. rAcc is only a running sum for tracing; it is reset every 20
            // n-grams after it is appended to the dump.
            rAcc += delta;

            // Trace...
            if (log.isTraceEnabled()) {
                if (i % 20 == 0) {
                    ngramsDump.append(String.format(" %8d %8d |", (int) rAcc, (int) r));
                    rAcc = 0;
                }

                if (probabilities.containsKey(s)) {
                    inputDump.append(s);
                    inputDump.append(' ');
                }
            }
        }

        // Concerning the dividing we don't have to care about the base of the logarithm anymore.
        final double max = Math.log(0.5) * (double) text.length();
        final double min = probabilities.defaultValue() * (double) text.length();
        final double result = (r - min) / (max - min);

        if (log.isDebugEnabled()) {
            log.debug(String.format(
                    "================================================================================================ \n"+
                    "|%s: k %1d, max %5.4f, min %5.4f, raw %5.4f, default %5.4f, result %8.7f|\n" +
                    "================================================================================================",
                    isoCode,
                    k,
                    max,
                    min,
                    r,
                    probabilities.defaultValue(),
                    result));
        }

        return result;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(isoCode)
                .add("sampleLength", sampleLength)
                .add("# of probabilities", probabilities.size())
                .toString();
    }
}
