package net.syvodor.snap.util.pdf;

import android.graphics.RectF;

/**
 * Page sizes of PDF documents, in points (1/72 inch).
 */
public final class PdfUtils {
    private PdfUtils() {
    }

    /**
     * An A4 page.
     */
    public static RectF defaultPhysicalBounds() {
        return new RectF(0, 0, 595, 842);
    }

    /**
     * The image's box scaled to fit into the bounds, keeping its aspect ratio: a 3000x4000 image in
     * A4 gives 595x793.
     */
    public static RectF fitToPhysicalBounds(RectF image, RectF bounds) {
        final float scale = Math.min(bounds.width() / image.width(), bounds.height() / image.height());
        return new RectF(0, 0, image.width() * scale, image.height() * scale);
    }
}
