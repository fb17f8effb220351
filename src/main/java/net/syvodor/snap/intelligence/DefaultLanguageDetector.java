/*
 * Guesses the language of a text with a classifier read from the first language-detector blob. The
 * loaded classifier is kept in a static soft reference shared by all instances. detectLanguage
 * fetches the blobs, loads or reuses the classifier through loadClassifier, classifies the text to
 * an ISO code and maps it to a Language, returning at most one result.
 */
package net.syvodor.snap.intelligence;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.Collections;

import net.syvodor.datamining.language.LanguageClassifier;
import net.syvodor.datamining.language.LanguageLearningResult;
import net.syvodor.snap.blob.BlobFactory;
import net.syvodor.snap.entity.Blob;
import net.syvodor.snap.entity.Language;

public class DefaultLanguageDetector implements LanguageDetector {
    /**
     * Starts empty; the garbage collector may clear it under memory pressure, and the next call
     * then reads the file again.
     */
    private static SoftReference<LanguageLearningResult> classifierCache = new SoftReference<LanguageLearningResult>(null);
    private final BlobFactory blobFactory;

    public DefaultLanguageDetector(BlobFactory blobFactory) {
        this.blobFactory = blobFactory;
    }

    public Collection<Language> detectLanguage(String textContent) throws IOException {
        final Collection<Blob> blobs = blobFactory.languageDetectorBlobs();
        // With no blobs there is no model to read, so the result is an empty list rather than an
        // error.
        if (blobs.isEmpty()) {
            return Collections.emptyList();
        }

        final LanguageLearningResult result = loadClassifier(blobs.iterator().next());

        final String iso = LanguageClassifier.classify(result, textContent);
        final Language language = Language.languageByIso(iso);

        return language != null ? Collections.singletonList(language) : Collections.<Language>emptyList();
    }

    private LanguageLearningResult loadClassifier(final Blob blob) throws IOException {
        LanguageLearningResult classifier = classifierCache.get();
        if (classifier != null) {
            return classifier;
        }

        classifier = LanguageClassifier.readClassifiers(new File(blob.getLocalPath()));
        classifierCache = new SoftReference<LanguageLearningResult>(classifier);

        return classifier;
    }
}
