/*
 * Picks the composer for a document by file name and size. Names ending in .jpg go to the JPEG
 * composer and everything else goes to the simple PDF composer. A document whose recorded size is
 * already positive gets a fresh DummyComposer instead.
 */
package net.syvodor.snap.process.compose;

import net.syvodor.snap.entity.Document;

public class BaseComposerFactory implements ComposerFactory {

    private final SimpleComposer simpleComposer;

    private final JpegComposer jpegComposer;

    public BaseComposerFactory(SimpleComposer simpleComposer, JpegComposer jpegComposer) {
        this.simpleComposer = simpleComposer;
        this.jpegComposer = jpegComposer;
    }

    @Override
    public Composer composerForDocument(Document document) {

        // The suffix check is case-sensitive, so a name ending in .JPG or .jpeg falls through to
        // the simple composer.
        if (document.getName().endsWith(".jpg")) {
            return jpegComposerFor(document);
        }

        return plainComposerFor(document);
    }

    private Composer plainComposerFor(Document document) {

        if (document.getSize() > 0) {
            return new ComposerFactory.DummyComposer();
        }

        return simpleComposer;
    }

    private Composer jpegComposerFor(Document document) {
        if (document.getSize() > 0) {
            return new ComposerFactory.DummyComposer();
        }
        return jpegComposer;
    }
}
