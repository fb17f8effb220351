/*
 * Tests the language classifier on model files that LanguageModels writes into a temporary folder.
 * It covers classifying German and English text, refusing a wrong version, a wrong algorithm or a
 * directory, using the filter stored in the model, and failing on a truncated file. It also tests
 * the default text filter, n-gram splitting and how the winner's score is rated.
 */
package net.syvodor.datamining.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.syvodor.datamining.ClassificationResults;
import net.syvodor.datamining.ClassificationResults.ClassificationResult;
import net.syvodor.datamining.NGrams;
import net.syvodor.datamining.util.Pair;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LanguageClassifierTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void classifiesGermanAndEnglishWithAModelFile() throws IOException {
        // Major version 7 with the eight-character name "markov  " is the combination
        // readClassifiers accepts.
        final LanguageLearningResult model = LanguageClassifier.readClassifiers(
                LanguageModels.write(folder.newFile("lang.bin"), 7, "markov  "));

        assertEquals("deu", LanguageClassifier.classify(model, LanguageModels.GERMAN_TEXT));
        assertEquals("eng", LanguageClassifier.classify(model, LanguageModels.ENGLISH_TEXT));
        // A single short sentence gives too little evidence, so the result is "0" rather than a
        // language code.
        assertEquals("0", LanguageClassifier.classify(model, "Der Vertrag wird geschlossen."));
    }

    @Test
    public void refusesAModelOfAnotherVersionOrAlgorithm() throws IOException {
        // The messages quote both values. The algorithm name is compared with its trailing spaces,
        // so "bayes   " is padded to the same width.
        assertReadFails(LanguageModels.write(folder.newFile("v6.bin"), 6, "markov  "),
                "Wrong major version: 6, expected: 7");
        assertReadFails(LanguageModels.write(folder.newFile("bayes.bin"), 7, "bayes   "),
                "Wrong algorithm name: 'bayes   ', expected 'markov  '");
        // A directory is refused with a "Not a file" message instead of being read.
        assertReadFails(folder.getRoot(), "Not a file: '" + folder.getRoot() + "'");
    }

    @Test
    public void theModelsFilterIsTheOneClassifyingUses() throws IOException {
        final LanguageLearningResult model = LanguageClassifier.readClassifiers(
                LanguageModels.write(folder.newFile("cased.bin"), 7, "markov  ", 1)); // no lower case

        // With only flag 1, '!' becomes a space but the capitals stay. This shows that the filter
        // comes from the file's filt chunk, because the default filter lowercases.
        assertEquals("Der Vertrag ", model.getMarkovConfiguration().getFilter().filterString("Der Vertrag!"));
    }

    @Test(expected = EOFException.class)
    public void aModelCutShortInsideAChunkFailsToRead() throws IOException {
        final File file = LanguageModels.write(folder.newFile("cut.bin"), 7, "markov  ");
        // Dropping the last 10 bytes ends the file inside the final classifier chunk, so reading
        // runs out of input and throws EOFException.
        Files.write(file.toPath(), Arrays.copyOf(Files.readAllBytes(file.toPath()), (int) file.length() - 10));

        LanguageClassifier.readClassifiers(file);
    }

    /**
     * fail throws an AssertionError, which is not an IOException, so a read that succeeds cannot
     * be mistaken for the expected failure.
     */
    private static void assertReadFails(File file, String message) {
        try {
            LanguageClassifier.readClassifiers(file);
            fail("read " + file);
        } catch (IOException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void filterNormalisesLowerCasesAndCollapsesNonLetters() {
        // The soft hyphen is dropped, the "ﬁ" ligature becomes "fi", and "Wort-\nende" is joined
        // to "wortende". Capitals are lowercased, and each run of digits or punctuation becomes
        // one space, so the trailing "!!" leaves a single space.
        assertEquals("die firma fine strasse wortende zeile ",
                new MarkovConfiguration().getFilter().filterString("Die \u00adﬁrma: ﬁne STRASSE 42 Wort-\nende Zeile!!"));
    }

    @Test
    public void nGramsStayWithinEachString() {
        final List<String> ngrams = new ArrayList<>();
        // Trigrams are taken within each string: "x" is shorter than 3 and gives none, "ef g"
        // gives "ef " and "f g", and no trigram spans two strings.
        for (CharSequence ngram : new NGrams(3, Arrays.asList("abcd", "x", "ef g")))
            ngrams.add(ngram.toString());
        assertEquals(Arrays.asList("abc", "bcd", "ef ", "f g"), ngrams);
    }

    @Test
    public void winnerIsRatedByTheSecondBestScore() {
        final List<ClassificationResult> sorted = ClassificationResults.byScoreDesc(Arrays.asList(
                result("eng", 0.2), result("deu", 0.8), result("fra", 0.1)));
        assertEquals("deu", sorted.get(0).categoryKey.fst);
        // The winner's score is divided by the runner-up's: 0.8 / 0.2 = 4.0.
        assertEquals(4.0, ClassificationResults.winnerBySecond(sorted), 1e-9);
        // If both scores are 0 the rating is 0.0, and a positive best over a zero second gives
        // Double.MAX_VALUE, not infinity.
        assertEquals(0.0, ClassificationResults.winnerBySecond(Arrays.asList(result("deu", 0), result("eng", 0))), 0);
        assertTrue(ClassificationResults.winnerBySecond(Arrays.asList(result("deu", 0.5), result("eng", 0))) == Double.MAX_VALUE);
    }

    private static ClassificationResult result(String iso, double score) {
        // The category key pairs the ISO code with an empty second element.
        return new ClassificationResult(Pair.of(iso, ""), score);
    }
}
