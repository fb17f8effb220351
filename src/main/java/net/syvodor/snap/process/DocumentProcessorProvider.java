/*
 * Builds the document processor, choosing its behaviour from the license state at the moment of
 * creation. With an active license it returns a plain DocumentProcessor wired with all the
 * injected collaborators. Otherwise it returns a subclass with the same wiring whose
 * processDocument always throws. get is the untyped Provider entry point and just calls
 * createProcessor.
 */
package net.syvodor.snap.process;

import android.content.res.Resources;

import io.gallero.sap.SapManager;

import javax.inject.Provider;

import net.syvodor.snap.entity.Document;
import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.persistence.cleanup.Cleaner;
import net.syvodor.snap.process.compose.ComposerFactory;
import net.syvodor.snap.process.util.DocumentDraft;
import net.syvodor.snap.util.bitmap.BitmapLruCache;

public class DocumentProcessorProvider implements Provider{

    private final SapManager sapManager;
    private final DocumentStoreStrategy documentStore;
    private final Resources resources;
    private final BitmapLruCache bitmapCache;
    private final DocumentPageProcessor documentPageProcessor;
    private final ComposerFactory composerFactory;
    private final ProcessStep<Document> processStep;
    private final Cleaner cleaner;

    public DocumentProcessorProvider(SapManager sapManager,
                                     DocumentStoreStrategy documentStore,
                                     Resources resources,
                                     BitmapLruCache bitmapCache,
                                     DocumentPageProcessor documentPageProcessor,
                                     ComposerFactory composerFactory,
                                     ProcessStep<Document> processStep,
                                     Cleaner cleaner) {

        this.sapManager = sapManager;
        this.documentStore = documentStore;
        this.resources = resources;
        this.bitmapCache = bitmapCache;
        this.documentPageProcessor = documentPageProcessor;
        this.composerFactory = composerFactory;
        this.processStep = processStep;
        this.cleaner = cleaner;
    }

    @Override
    public Object get() {
        return createProcessor();
    }

	public DocumentProcessor createProcessor() {
        // The license is checked once per createProcessor call. A processor built while the
        // license was active keeps working after the license lapses, and one built without a
        // license keeps failing after activation.
        if (sapManager.isLicenseActive()) {
            return new DocumentProcessor(documentStore, resources, bitmapCache, documentPageProcessor, composerFactory, processStep, cleaner);
        }
        // Only processDocument is overridden, so every other inherited method behaves as in the
        // licensed case. The failure is an unchecked RuntimeException, not an IOException.
        return new DocumentProcessor(documentStore, resources, bitmapCache, documentPageProcessor, composerFactory, processStep, cleaner) {
            @Override
            public DocumentProcessingResult processDocument(DocumentDraft draft) {
                throw new RuntimeException("GalleroSDK: ERROR - GalleroSDK license is not valid or expired.");
            }
        };
    }
}
