/*
 * Loads trained Markov language classifiers from a binary file and uses them to label text.
 * readClassifiers opens the file, checks its header chunk and parses a LanguageLearningResult,
 * which callers then pass to classify or classifySorted. classifySorted runs the text through the
 * configuration's StringFilter, scores the filtered text with each MarkovClassifier and orders the
 * results with ClassificationResults.byScoreDesc. classify reads that ordering and returns a
 * single category key, or "0" when the outcome is not accepted.
 */
package net.syvodor.datamining.language;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.syvodor.datamining.ClassificationResults;
import net.syvodor.datamining.ClassificationResults.ClassificationResult;
import net.syvodor.datamining.io.BinaryChunk;
import net.syvodor.datamining.io.IO;
import net.syvodor.datamining.io.InfoChunkData;
import net.syvodor.datamining.util.Pair;

import org.apache.log4j.Logger;

public abstract class LanguageClassifier implements Serializable {
    private static final Logger log = Logger.getLogger(LanguageClassifier.class);

    public static LanguageLearningResult readClassifiers(final File file) throws IOException {
        if (!file.isFile()) {
            throw new IOException("Not a file: '" + file + "'");
        }

        // The stream is closed in the finally block whether or not readBinaryChunk succeeds, and
        // the rest of the method works on blob alone.
        final InputStream inputStream = new BufferedInputStream(new FileInputStream(file));
        final BinaryChunk blob;
        try {
            blob = IO.readBinaryChunk(inputStream, "doo" + (char) 0x1a);
        }
        finally {
            inputStream.close();
        }

        // The info header is checked with assertValidity before the classifier data is read from
        // the same blob.
        final InfoChunkData info =
                new InfoChunkData().fromChunk(blob).assertValidity(7, 2, "markov  ");
        log.info("'" + file + "' contains language classification data with info " + info + ".");

        final LanguageLearningResult result = new LanguageLearningResult().fromChunk(blob);

        return result;
    }

    public static String classify(final LanguageLearningResult languageLearningResult, final String text2classify) {
        final List<ClassificationResult> classificationResults = classifySorted(languageLearningResult, text2classify);

        // And here the interpetation starts...
        final int size = classificationResults.size();
        // "0" is returned when fewer than two results exist. classifySorted returns only the
        // single "und" entry for filtered text under 75 characters, so short input always ends
        // here with "0".
        String result = "0";
        if (size < 2)
            return result;

        final double inverseWinnerRatio = ClassificationResults.winnerBySecond(classificationResults);

        if (log.isTraceEnabled()) {
            for (final ClassificationResult res : classificationResults) {
                log.trace(String.format(
                        "%s: %5.4f",
                        res.categoryKey.fst,
                        res.score));
            }
        }

        // Index 0 is treated as the winner and index 1 as the runner-up, which relies on the order
        // produced by classifySorted.
        final String firstCategory = (String) classificationResults.get(0).categoryKey.fst;
        final String secondCategory = (String) classificationResults.get(1).categoryKey.fst;

        log.debug(String.format(
                "1st: %s, 2nd: %s, Ratio: %4.3f, text length: %d",
                firstCategory,
                secondCategory,
                inverseWinnerRatio,
                text2classify.length()));

        // The winner is accepted outright when it is "deu" or "eng". Any other category needs a
        // winnerBySecond value of at least 1.5, and the negated comparison also accepts NaN. For
        // example, a ratio of 1.2 with "fra" on top yields "0", while 1.2 with "eng" on top yields
        // "eng".
        if (("deu".equals(firstCategory) || "eng".equals(firstCategory)) || !(inverseWinnerRatio < 1.5)) {
            log.debug("Result: " + (String) classificationResults.get(0).categoryKey.fst);
            result = (String) classificationResults.get(0).categoryKey.fst;
        }
        else
            log.debug("Result: und, ratio too small (uncertain)");
        log.debug("");
        return result;
    }

    public static List classifySorted(final LanguageLearningResult languageLearningResult, final String text2classify) {
        final String filtered = languageLearningResult.getMarkovConfiguration().getFilter().filterString(text2classify);
        log.trace(filtered);
        // The limit applies to the filtered text, after normalization, character mapping and
        // collapsing of space runs, so raw input longer than 75 characters can still be rejected.
        if (filtered.length() < 75) {
            log.debug("Result: und, input too short.");
            log.debug("");
            return Arrays.asList(
                    new ClassificationResult(
                            Pair.of(
                                    "und",
                                    ""),
                            0.0));
        }

        // Now classify it!
        final ArrayList classificationResults = new ArrayList<ClassificationResult>(languageLearningResult.getClassifiers().size());
        final Iterator iterator = languageLearningResult.getClassifiers().iterator();
        while (iterator.hasNext()) {
            // Each result pairs the classifier's ISO code with an empty string as its key.
            // classifyFiltered receives the already filtered text and does no filtering of its
            // own.
            final MarkovClassifier classifier = (MarkovClassifier) iterator.next();
            final String category = classifier.getIsoCode();
            final ClassificationResult result =
                    new ClassificationResult(
                            Pair.of(
                                    category,
                                    ""),
                            classifier.classifyFiltered(filtered));
            classificationResults.add(result);
        }

        return ClassificationResults.byScoreDesc(classificationResults);
    }
}
