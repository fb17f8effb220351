/*
 * Produces the optimized bitmap for a page from files in the page store, writes a screen-sized
 * preview of it, then passes it through an optional chain of further transforms. transform does
 * not read its bitmap argument. loadOptimizedBitmap returns the cached optimized image or
 * regenerates it from the original with the contour detector. saveOptimizedPreview and
 * writePreview write the rotated, scaled preview, and the chained transforms run last, each
 * receiving the previous result.
 */
package net.syvodor.snap.process.compose;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.syvodor.snap.entity.Page;
import net.syvodor.snap.lib.detector.ContourDetector;
import net.syvodor.snap.persistence.PageStoreStrategy;
import net.syvodor.snap.util.bitmap.BitmapUtils;

import org.apache.commons.io.IOUtils;

public class ContourBitmapTransform implements PageBitmapTransform {

    private final ContourDetector contourDetector;

    private final PageStoreStrategy pageStore;

    private final Resources resources;

    /**
     * Applied in array order after the preview is written, so the stored preview never reflects
     * them. A constructor call with no extra arguments yields an empty array, and the chain then
     * does nothing.
     */
    private PageBitmapTransform[] transforms;

    public ContourBitmapTransform(ContourDetector contourDetector,
                                  PageStoreStrategy pageStore,
                                  Resources resources,
                                  PageBitmapTransform... transforms) {
        this.contourDetector = contourDetector;
        this.pageStore = pageStore;
        this.resources = resources;
        this.transforms = transforms;
    }

    @Override
    public Bitmap transform(Page page, Bitmap bitmap) throws IOException {
        Bitmap result = loadOptimizedBitmap(page);

        if (!BitmapUtils.isBitmapValid(result)) {
            throw new IOException("Optimized bitmap can not be created");
        }

        saveOptimizedPreview(page, result);
        final PageBitmapTransform[] currentTransforms = transforms;
        if (currentTransforms != null) {
            for (PageBitmapTransform transform : currentTransforms) {
                result = transform.transform(page, result);
            }
        }

        return result;
    }

    private Bitmap loadOptimizedBitmap(Page page) throws IOException {
        Bitmap bitmap = null;
        //decode as a mutable bitmap
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        File optimizedImageFile = pageStore.getImageFile(page.getId(), Page.ImageType.OPTIMIZED);
        String dstOptimizedBitmapPath = optimizedImageFile.getPath();
        // An existing optimized file is reused when it decodes; a file that fails to decode leaves
        // bitmap null and is rebuilt below.
        if (optimizedImageFile.exists()) {
            bitmap = BitmapFactory.decodeFile(dstOptimizedBitmapPath, options);
        }

        if (bitmap == null) {
            //reset optimized bitmap
            optimizedImageFile.delete();

            File origImage = pageStore.getImageFile(page.getId(), Page.ImageType.ORIGINAL);
            final String srcOriginalBitmapPath = origImage.getPath();
            // The detector works on the original image using the page polygon and the numeric code
            // of its optimization type. The result is written back as JPEG at quality 90 so the
            // next call can reuse it.
            bitmap = contourDetector.processImageF(srcOriginalBitmapPath, page.getPolygon(), page.getOptimizationType().getCode());

            FileOutputStream fos = new FileOutputStream(dstOptimizedBitmapPath);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            } finally {
                IOUtils.closeQuietly(fos);
            }
        }

        return bitmap;
    }

    private void saveOptimizedPreview(Page page, Bitmap bitmap) throws IOException {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Uses the shorter display side: a 1080x1920 display gives previewSize 1080.
        int previewSize = Math.min(metrics.widthPixels, metrics.heightPixels);
        File optimizedPreviewFile = pageStore.getImageFile(page.getId(), Page.ImageType.OPTIMIZED_PREVIEW);
        final int rotationDegree = page.getRotationType().getDegrees();
        writePreview(rotationDegree, previewSize, bitmap, optimizedPreviewFile);
    }

    private void writePreview(int rotationDegree, int previewSize, Bitmap bitmap, File dst) throws FileNotFoundException {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Scales the longer bitmap side to previewSize. A 3000x4000 bitmap with previewSize 1080
        // gives s = 0.27 and roughly an 810x1080 preview, with the sides swapped for a 90 or 270
        // degree rotation.
        float s = (float) previewSize / Math.max(bitmapWidth, bitmapHeight);
        Matrix matrix = new Matrix();
        matrix.preRotate(rotationDegree, bitmapWidth / 2, bitmapHeight / 2);
        matrix.postScale(s, s);
        Bitmap previewBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        FileOutputStream fos = new FileOutputStream(dst);
        try {
            previewBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } finally {
            IOUtils.closeQuietly(fos);
        }
    }
}
