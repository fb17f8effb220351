package net.syvodor.snap.process;

import android.content.res.Resources;

import java.io.IOException;
import java.util.Arrays;

import net.syvodor.snap.entity.Document;
import net.syvodor.snap.entity.Page;
import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.persistence.cleanup.Cleaner;
import net.syvodor.snap.process.compose.ComposerFactory;
import net.syvodor.snap.process.util.DocumentDraft;
import net.syvodor.snap.util.bitmap.BitmapLruCache;

/**
 * Composes a draft into its document file: each page is prepared, the composer the factory picks
 * writes the document, and the document step updates its metadata. Resources, the bitmap cache and
 * the cleaner come with the provider's wiring; composing needs none of them.
 */
public class DocumentProcessor {
    private final DocumentStoreStrategy documentStore;
    private final DocumentPageProcessor documentPageProcessor;
    private final ComposerFactory composerFactory;
    private final ProcessStep<Document> documentStep;

    public DocumentProcessor(DocumentStoreStrategy documentStore,
                             Resources resources,
                             BitmapLruCache bitmapCache,
                             DocumentPageProcessor documentPageProcessor,
                             ComposerFactory composerFactory,
                             ProcessStep<Document> documentStep,
                             Cleaner cleaner) {
        this.documentStore = documentStore;
        this.documentPageProcessor = documentPageProcessor;
        this.composerFactory = composerFactory;
        this.documentStep = documentStep;
    }

    public DocumentProcessingResult processDocument(DocumentDraft draft) throws IOException {
        final Document document = draft.getDocument();
        final Page[] pages = draft.getPages();
        for (Page page : pages) {
            documentPageProcessor.processPage(page);
        }
        composerFactory.composerForDocument(document).composeDocument(document, pages);
        documentStep.process(document);
        return new DocumentProcessingResult(document, Arrays.asList(pages),
                documentStore.getDocumentFile(document.getId(), document.getName()));
    }
}
