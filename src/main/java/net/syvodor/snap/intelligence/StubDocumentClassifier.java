package net.syvodor.snap.intelligence;

import net.syvodor.snap.entity.DocumentType;
import net.syvodor.snap.entity.Language;

/**
 * Stub implementation that does not support any language and always classifies the document as unknown
 */
public class StubDocumentClassifier implements DocumentClassifier {
    @Override
    public boolean isLanguageSupported(Language language) {
        return false;
    }

    @Override
    public void initialize(Language language) {
    }

    @Override
    public DocumentType classifyDocument(Language language, String documentText) {
        // Arguments are never read; null text also yields UNKNOWN.
        return DocumentType.UNKNOWN;
    }
}
