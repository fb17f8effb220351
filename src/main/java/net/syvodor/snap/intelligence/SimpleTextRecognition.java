/*
 * Gathers the collaborators a TextRecognition uses into final fields set once by the constructor:
 * an SapManager, a BlobManager, document intelligence, language detection, PDF processing,
 * composition, storage and three store strategies. The class defines no further methods, so it
 * only holds these references.
 */
package net.syvodor.snap.intelligence;

import io.gallero.sap.SapManager;

import net.syvodor.snap.blob.BlobManager;
import net.syvodor.snap.persistence.BlobStoreStrategy;
import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.persistence.PageStoreStrategy;
import net.syvodor.snap.process.PDFProcessor;
import net.syvodor.snap.process.TextRecognition;
import net.syvodor.snap.process.compose.SimpleComposer;

public class SimpleTextRecognition implements TextRecognition {
    private final SapManager sapManager;
    private final BlobManager blobManager;
    private final DocumentIntelligence intelligence;
    private final LanguageDetector languageDetector;
    private final PDFProcessor pdfProcessor;
    private final SimpleComposer composer;
    private final DocumentStorage documentStorage;
    private final DocumentStoreStrategy documentStore;
    private final PageStoreStrategy pageStore;
    private final BlobStoreStrategy blobStore;

    /**
     * Parameter order differs from field order: composer comes after documentStore, and blobStore
     * precedes pageStore. Callers must pass arguments in the order of this signature, not the
     * order of the fields.
     */
    public SimpleTextRecognition(final SapManager sapManager, final BlobManager blobManager, final DocumentIntelligence intelligence,
                                 final LanguageDetector languageDetector, final PDFProcessor pdfProcessor,
                                 final DocumentStorage documentStorage, final DocumentStoreStrategy documentStore,
                                 final SimpleComposer composer, final BlobStoreStrategy blobStore, final PageStoreStrategy pageStore) {
        this.sapManager = sapManager;
        this.blobManager = blobManager;
        this.intelligence = intelligence;
        this.languageDetector = languageDetector;
        this.pdfProcessor = pdfProcessor;
        this.documentStorage = documentStorage;
        this.documentStore = documentStore;
        this.composer = composer;
        this.blobStore = blobStore;
        this.pageStore = pageStore;
    }
}
