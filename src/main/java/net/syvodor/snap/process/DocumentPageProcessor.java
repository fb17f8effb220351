package net.syvodor.snap.process;

import android.graphics.Bitmap;

import java.io.IOException;

import net.syvodor.snap.entity.Page;
import net.syvodor.snap.persistence.PageStoreStrategy;
import net.syvodor.snap.process.compose.PageBitmapTransformFactory;
import net.syvodor.snap.util.bitmap.BitmapUtils;

/**
 * Prepares a page for composing: its optimized image (with preview) and, from it, the combined
 * image that the composers read; then runs the page step, which marks it processed.
 */
public class DocumentPageProcessor {
    private final PageBitmapTransformFactory transformFactory;
    private final PageStoreStrategy pageStore;
    private final ProcessStep<Page> pageStep;

    public DocumentPageProcessor(PageBitmapTransformFactory transformFactory,
                                 PageStoreStrategy pageStore,
                                 ProcessStep<Page> pageStep) {
        this.transformFactory = transformFactory;
        this.pageStore = pageStore;
        this.pageStep = pageStep;
    }

    public void processPage(Page page) throws IOException {
        final Bitmap combined = transformFactory.createTransform().transform(page, null);
        BitmapUtils.compress(combined, Bitmap.CompressFormat.JPEG, 90, pageStore.getImageFile(page.getId(), Page.ImageType.COMBINED));
        combined.recycle();
        pageStep.process(page);
    }
}
