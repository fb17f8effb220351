/*
 * Wraps one combined extractor, which puts all pages into one draft, and one multiple-documents
 * extractor, which makes a draft of each page; the constructor only keeps both.
 */
package net.syvodor.snap.process.draft;

/**
 * The SDK's default extractor, made of the combined and the multiple-documents extractors.
 */
public class CompositeDraftExtractor implements DocumentDraftExtractor {
    private final CombinedDocumentDraftExtractor combinedExtractor;
    private final MultipleDocumentsDraftExtractor multipleDocumentsExtractor;

    public CompositeDraftExtractor(CombinedDocumentDraftExtractor combinedExtractor,
                                   MultipleDocumentsDraftExtractor multipleDocumentsExtractor) {
        this.combinedExtractor = combinedExtractor;
        this.multipleDocumentsExtractor = multipleDocumentsExtractor;
    }
}
