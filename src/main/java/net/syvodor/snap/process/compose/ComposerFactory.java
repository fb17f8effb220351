package net.syvodor.snap.process.compose;

import net.syvodor.snap.entity.Document;
import net.syvodor.snap.entity.Page;

/**
 * Picks the composer for a document.
 */
public interface ComposerFactory {
    Composer composerForDocument(Document document);

    /**
     * Composes nothing: the document's file is already stored.
     */
    class DummyComposer implements Composer {
        @Override
        public void composeDocument(Document document, Page... pages) {
        }
    }
}
