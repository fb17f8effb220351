// Stand-in for the native contour-detector library that ContourDetector's static block loads (it
// can't be had here): a Robolectric shadow of ContourDetector's native methods, registered for every
// run in robolectric.properties. Detection is the bounding box of what differs clearly from the
// image's corner colour (its edges are the detected lines); processing crops to the polygon's bounds
// and applies the filter plainly.
package net.syvodor.snap.lib.detector;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ContourDetector.class)
public class ShadowContourDetector {
    private static final int DIFFERENCE = 40;
    private static final AtomicLong pointers = new AtomicLong();
    private static final Map<Long, List<PointF>> polygons = new ConcurrentHashMap<>();

    @Implementation
    protected static long ctor() {
        // The handle is only a counter that keys this shadow's polygon map. Nothing native is
        // allocated, and dtor only drops the map entry.
        final long pointer = pointers.incrementAndGet();
        polygons.put(pointer, Collections.<PointF>emptyList());
        return pointer;
    }

    @Implementation
    protected static void dtor(long ptr) {
        polygons.remove(ptr);
    }

    @Implementation
    protected static DetectionResult detect(long ptr, Bitmap src) {
        final int[] pixels = pixels(src);
        for (int i = 0; i < pixels.length; i++)
            pixels[i] = luma(pixels[i]);
        return detect(ptr, pixels, src.getWidth(), src.getHeight());
    }

    @Implementation
    protected static DetectionResult detectNV21(long ptr, byte[] src, int width, int height) {
        // Only the first width*height bytes, the NV21 luma plane, are read. The chroma bytes are
        // ignored.
        final int[] luma = new int[width * height];
        for (int i = 0; i < luma.length; i++)
            luma[i] = src[i] & 0xFF;
        return detect(ptr, luma, width, height);
    }

    @Implementation
    protected static Bitmap processImageF(long ptr, Bitmap src, List parameters, int detectorType) {
        final int width = src.getWidth();
        final int height = src.getHeight();
        // ptr is not read here. The crop is the bounding box of parameters, which are PointF
        // corners given as 0..1 fractions, or the whole image when the list is empty. For example,
        // (0.25, 0.1) and (0.75, 0.9) on a 200x100 image give a 100x80 crop from (50, 10).
        int left = 0, top = 0, right = width, bottom = height;
        if (!parameters.isEmpty()) {
            left = right;
            top = bottom;
            right = 0;
            bottom = 0;
            for (Object o : parameters) {
                final PointF p = (PointF) o;
                left = Math.min(left, clamp(Math.round(p.x * width), 0, width));
                right = Math.max(right, clamp(Math.round(p.x * width), 0, width));
                top = Math.min(top, clamp(Math.round(p.y * height), 0, height));
                bottom = Math.max(bottom, clamp(Math.round(p.y * height), 0, height));
            }
        }
        final int w = Math.max(1, right - left);
        final int h = Math.max(1, bottom - top);
        final int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, Math.min(left, width - 1), Math.min(top, height - 1), w, h);
        for (int i = 0; i < pixels.length; i++)
            pixels[i] = filter(pixels[i], detectorType);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    @Implementation
    protected static Bitmap processImageAndRelease(long ptr, Bitmap src, List parameters, int detectorType) {
        final Bitmap result = processImageF(ptr, src, parameters, detectorType);
        src.recycle();
        return result;
    }

    @Implementation
    protected static List getPolygonF(long ptr) {
        return new ArrayList<>(polygons.get(ptr));
    }

    /** The detected box's top and bottom edges. */
    @Implementation
    protected static List<Line> getHorizontalLines(long ptr) {
        return edges(polygons.get(ptr), 0, 2);
    }

    /** The detected box's left and right edges. */
    @Implementation
    protected static List<Line> getVerticalLines(long ptr) {
        return edges(polygons.get(ptr), 1, 3);
    }

    // The box's corners run top left, top right, bottom right, bottom left: the edges from corner a
    // to a + 1 and from corner b to b + 1.
    private static List<Line> edges(List<PointF> box, int a, int b) {
        if (box.isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(new Line(box.get(a), box.get((a + 1) % 4)), new Line(box.get(b), box.get((b + 1) % 4))));
    }

    private static DetectionResult detect(long ptr, int[] luma, int width, int height) {
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (Math.abs(luma[y * width + x] - luma[0]) > DIFFERENCE) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            polygons.put(ptr, Collections.<PointF>emptyList());
            return DetectionResult.ERROR_NOTHING_DETECTED;
        }
        final float l = left / (float) width, t = top / (float) height;
        final float r = (right + 1) / (float) width, b = (bottom + 1) / (float) height;
        polygons.put(ptr, Arrays.asList(new PointF(l, t), new PointF(r, t), new PointF(r, b), new PointF(l, b)));
        return DetectionResult.OK;
    }

    /** The filter codes of ImageFilterType. */
    private static int filter(int color, int filter) {
        final int luma = luma(color);
        switch (filter) {
            case 2: // grayscale
                return Color.rgb(luma, luma, luma);
            case 3: // binarized
            case 11: // pure binarized
            case 14: // black and white
                return luma < 128 ? Color.BLACK : Color.WHITE;
            case 1: // color enhanced
            case 4: // color document
                return Color.rgb(stretch(Color.red(color)), stretch(Color.green(color)), stretch(Color.blue(color)));
            case 13: // background clean
                return luma > 180 ? Color.WHITE : color;
            default: // none
                return color;
        }
    }

    private static int stretch(int channel) {
        return clamp((channel - 128) * 13 / 10 + 128, 0, 255);
    }

    private static int luma(int color) {
        return (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000;
    }

    private static int[] pixels(Bitmap bitmap) {
        final int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
