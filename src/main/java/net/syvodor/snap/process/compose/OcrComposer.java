package net.syvodor.snap.process.compose;

import java.io.IOException;

import net.syvodor.snap.entity.Document;
import net.syvodor.snap.entity.Page;

/**
 * Composer for documents that wait for text recognition. The recognition engine is the maker's
 * native library, which is not part of this SDK, so no text layer can be added: the PDF is composed
 * as the simple composer composes it.
 */
public class OcrComposer implements Composer {
    private final SimpleComposer simpleComposer;

    public OcrComposer(SimpleComposer simpleComposer) {
        this.simpleComposer = simpleComposer;
    }

    @Override
    public void composeDocument(Document document, Page... pages) throws IOException {
        simpleComposer.composeDocument(document, pages);
    }
}
