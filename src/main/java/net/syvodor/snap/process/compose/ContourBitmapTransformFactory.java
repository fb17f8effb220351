/*
 * Creates ContourBitmapTransform instances that share the injected contour detector, page store
 * and resources. Each createTransform call returns a new transform with no chained transforms, so
 * only the contour optimization and preview writing happen.
 */
package net.syvodor.snap.process.compose;

import android.content.res.Resources;

import net.syvodor.snap.lib.detector.ContourDetector;
import net.syvodor.snap.persistence.PageStoreStrategy;

public class ContourBitmapTransformFactory implements PageBitmapTransformFactory {

    private final ContourDetector contourDetector;

    private final PageStoreStrategy pageStore;

    private final Resources resources;

    public ContourBitmapTransformFactory(
            ContourDetector contourDetector,
            PageStoreStrategy pageStore,
            Resources resources) {
        this.contourDetector = contourDetector;
        this.pageStore = pageStore;
        this.resources = resources;
    }

    @Override
    public PageBitmapTransform createTransform() {
        // No varargs are passed, so the new transform's chain array is empty.
        return new ContourBitmapTransform(contourDetector, pageStore, resources);
    }
}
