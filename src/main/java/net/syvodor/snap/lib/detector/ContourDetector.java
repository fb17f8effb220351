/*
 * Wraps a native contour detector reached through a handle: the constructor creates the native
 * object, every public method forwards that handle to a static native method, and dispose frees it
 * through a Disposer. Inputs arrive as NV21 frames, encoded image bytes, file paths or Bitmaps.
 * Most non-Bitmap forms are first decoded or converted in Java to an ARGB_8888 Bitmap, which is
 * recycled once the native call returns. NV21 detect and processImageAndScale pass their bytes
 * straight through instead. Getters such as getPolygon take only the handle, so they read state
 * kept in the native object.
 */
package net.syvodor.snap.lib.detector;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.github.rjeschke.neetutils.dispose.Disposable;
import com.github.rjeschke.neetutils.dispose.Disposer;

import java.io.IOException;
import java.util.List;

@SuppressWarnings("unused")
public class ContourDetector implements Disposable {
    /**
     * Native handle returned by ctor; zero means creation failed, and it is the first argument of
     * every native call.
     */
    private final long pointer;
    /**
     * Ties the native object's lifetime to this detector; its dispose ends in
     * ContourDetectorDisposer calling dtor.
     */
    private final Disposer disposer;

    static {
        // Loads the native libraries in this fixed order when the class initialises. A missing
        // library is swallowed here, so the failure only shows later as an UnsatisfiedLinkError
        // when a native method is first called.
        try {
            System.loadLibrary("jpgt");
            System.loadLibrary("pngt");
            System.loadLibrary("lept");
            System.loadLibrary("tess");
            System.loadLibrary("scanbotsdk");
        } catch (final UnsatisfiedLinkError e) {
        }
    }

    /**
     * Creates the native object and registers it with the Disposer, then throws
     * IllegalStateException if ctor returned a zero handle.
     */
    public ContourDetector() {
        this.pointer = ctor();
        this.disposer = new Disposer(this, new ContourDetectorDisposer(pointer));
        if (this.pointer == 0) {
            throw new IllegalStateException("Failed to create native resources.");
        }
    }

    @Override
    public void dispose() {
        // Frees the native object; the handle field keeps its value, so any later call would
        // forward a freed handle.
        this.disposer.dispose();
    }

    private static native long ctor();

    native static void dtor(final long ptr);

    private static native DetectionResult detectNV21(final long ptr, final byte[] src, final int width, final int height);

    private static native DetectionResult detect(final long ptr, final Bitmap src);

    private static native Bitmap processImageAndScale(final long ptr, final byte[] src, final List parameters, final int maxWidth, final int maxHeight);

    private static native Bitmap processImageAndRelease(final long ptr, final Bitmap src, final List parameters, final int detectorType);

    private static native Bitmap processImage(final long ptr, final Bitmap src, final List parameters, final int detectorType);

    private static native Bitmap processImageF(final long ptr, final Bitmap src, final List parameters, final int detectorType);

    private static native List getPolygon(final long ptr);

    private static native List getPolygonF(final long ptr);

    private static native double getDetectionScore(final long ptr);

    private static native List<Line> getVerticalLines(final long ptr);

    private static native List<Line> getHorizontalLines(final long ptr);

    private static native void setAcceptedAngleScore(final long ptr, final double score);

    private static native void setAcceptedSizeScore(final long ptr, final double score);

    private static native void resetPolygonHistory(final long ptr);

    /**
     * Hands the raw NV21 bytes and frame size directly to native code with no Java-side
     * conversion.
     */
    public final DetectionResult detect(final byte[] src, final int width, final int height) {
        return ContourDetector.detectNV21(this.pointer, src, width, height);
    }

    /**
     * Decodes compressed image bytes into a temporary bitmap; data the decoder can't read yields
     * null, which becomes IllegalArgumentException.
     */
    public final DetectionResult detect(final byte[] src) {
        final Bitmap bmp = ContourDetector.createBitmapFromEncodedData(src);
        if (bmp == null) throw new IllegalArgumentException("Can't decode Bitmap");
        final DetectionResult result = this.detect(ContourDetector.this.pointer, bmp);
        // The temporary bitmap belongs to this method, so it is recycled as soon as the native
        // result is back.
        bmp.recycle();

        return result;
    }

    /**
     * A file that can't be decoded already fails inside createBitmapFromEncodedFile with
     * IOException, so no null check is needed here.
     */
    public final DetectionResult detect(final String path) throws IOException {
        final Bitmap bmp = ContourDetector.createBitmapFromEncodedFile(path);
        final DetectionResult result = this.detect(ContourDetector.this.pointer, bmp);
        bmp.recycle();

        return result;
    }

    public final DetectionResult detect(final Bitmap bmp) {
        return this.detect(ContourDetector.this.pointer, bmp);
    }

    /**
     * Converts the NV21 frame to ARGB in Java through createBitmapFromNV21 before processing,
     * unlike the NV21 detect, which passes raw bytes.
     */
    public final Bitmap processImage(final byte[] src, final int width, final int height, final List parameters, final int detectorType) {
        final Bitmap bmp = ContourDetector.createBitmapFromNV21(src, width, height);
        final Bitmap result = this.processImage(ContourDetector.this.pointer, bmp, parameters, detectorType);
        bmp.recycle();

        return result;
    }

    public final Bitmap processImage(final byte[] src, final List parameters, final int detectorType) {
        final Bitmap bmp = ContourDetector.createBitmapFromEncodedData(src);
        if (bmp == null) throw new IllegalArgumentException("Can't decode Bitmap");
        final Bitmap result = this.processImage(ContourDetector.this.pointer, bmp, parameters, detectorType);
        bmp.recycle();

        return result;
    }

    public final Bitmap processImage(final Bitmap bmp, final List parameters, final int detectorType) {
        return this.processImage(ContourDetector.this.pointer, bmp, parameters, detectorType);
    }

    /**
     * The processImageF overloads mirror the processImage ones input for input but call the native
     * processImageF.
     */
    public Bitmap processImageF(final String path, final List parameters, final int detectorType) throws IOException {
        final Bitmap bmp = ContourDetector.createBitmapFromEncodedFile(path);
        final Bitmap result = this.processImageF(ContourDetector.this.pointer, bmp, parameters, detectorType);
        bmp.recycle();

        return result;
    }

    public final Bitmap processImageF(final byte[] src, final int width, final int height, final List parameters, final int detectorType) {
        final Bitmap bmp = ContourDetector.createBitmapFromNV21(src, width, height);
        final Bitmap result = this.processImageF(ContourDetector.this.pointer, bmp, parameters, detectorType);
        bmp.recycle();

        return result;
    }

    public final Bitmap processImageF(final byte[] src, final List parameters, final int detectorType) {
        final Bitmap bmp = ContourDetector.createBitmapFromEncodedData(src);
        if (bmp == null) throw new IllegalArgumentException("Can't decode Bitmap");
        final Bitmap result = this.processImageF(ContourDetector.this.pointer, bmp, parameters, detectorType);
        bmp.recycle();

        return result;
    }

    public final Bitmap processImageF(final Bitmap bmp, final List parameters, final int detectorType) {
        return this.processImageF(ContourDetector.this.pointer, bmp, parameters, detectorType);
    }

    /**
     * Passes the byte array and size limits straight to native code; no Java decoding or recycling
     * happens here.
     */
    public final Bitmap processImageAndScale(final byte[] src,
                                             final List parameters,
                                             final int maxWidth,
                                             final int maxHeight) {
        return ContourDetector.processImageAndScale(this.pointer, src, parameters, maxWidth, maxHeight);
    }

    /**
     * The caller's bitmap goes to native code as is; this wrapper does not recycle it.
     */
    public final Bitmap processImageAndRelease(final Bitmap src, final List parameters, final int detectorType) {
        return ContourDetector.processImageAndRelease(this.pointer, src, parameters, detectorType);
    }

    /**
     * Takes no input, so the polygon comes from state held by the native object and depends on
     * earlier calls on this detector.
     */
    public final List getPolygon() {
        return ContourDetector.getPolygon(this.pointer);
    }

    public final List<PointF> getPolygonF() {
        return ContourDetector.getPolygonF(this.pointer);
    }

    public final double getDetectionScore() {
        return ContourDetector.getDetectionScore(this.pointer);
    }

    public final List<Line> getVerticalLines() {
        return ContourDetector.getVerticalLines(this.pointer);
    }

    public final List<Line> getHorizontalLines() {
        return ContourDetector.getHorizontalLines(this.pointer);
    }

    public final void setAcceptedAngleScore(final double score) {
        ContourDetector.setAcceptedAngleScore(this.pointer, score);
    }

    public final void setAcceptedSizeScore(final double score) {
        ContourDetector.setAcceptedSizeScore(this.pointer, score);
    }

    public final void resetPolygonHistory() {
        ContourDetector.resetPolygonHistory(this.pointer);
    }

    /**
     * Clamp tables for createBitmapFromNV21: each maps a channel value plus 256 to that channel's
     * clamped bits, already shifted into ARGB position.
     */
    private static final int[] COLOR_CLAMP_RED;
    private static final int[] COLOR_CLAMP_GREEN;
    private static final int[] COLOR_CLAMP_BLUE;

    // Lookup tables clamping values from -256..511 (stored with offset 256) to 0..255 per channel
    static {
        // 768 entries cover values -256 through 511, the index being value + 256.
        COLOR_CLAMP_RED = new int[256 + 256 + 256];
        COLOR_CLAMP_GREEN = new int[256 + 256 + 256];
        COLOR_CLAMP_BLUE = new int[256 + 256 + 256];
        for (int i = -256; i < 256 + 256; i++) {
            final int clamped = i < 0 ? 0 : (i > 255 ? 255 : i);
            // Only the red table carries the opaque alpha byte, so OR-ing one entry from each
            // table gives a full ARGB pixel; value 300 (index 556) clamps to 255 and gives
            // 0xFFFF0000 here.
            ContourDetector.COLOR_CLAMP_RED[i + 256] = 0xFF000000 | (clamped << 16);
            ContourDetector.COLOR_CLAMP_GREEN[i + 256] = (clamped << 8);
            ContourDetector.COLOR_CLAMP_BLUE[i + 256] = clamped;
        }
    }

    public static final Bitmap createBitmapFromEncodedData(final byte[] data) {
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDither = false;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // decodeByteArray returns null for data it can't decode; the callers in this class check
        // for that.
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }

    /**
     * Uses the same decoding options as the byte-array form, but a null decode result becomes an
     * IOException instead of being returned.
     */
    public static final Bitmap createBitmapFromEncodedFile(final String path) throws IOException {
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDither = false;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

        final Bitmap bmp = BitmapFactory.decodeFile(path, opts);
        if (bmp != null) {
            return bmp;
        } else {
            throw new IOException("Can't open Bitmap");
        }
    }

    public static final Bitmap createBitmapFromNV21(final byte[] data, final int width, final int height) {
        // Rounds the width up to a multiple of 16 and uses it as the row stride of both input
        // planes; width 100 gives 112.
        final int strideWidth = (width + 15) & -16;

        // Output pixels are packed without padding, width per row, unlike the strided input.
        final int[] rgb = new int[width * height];

        // Each iteration fills two output rows, since one chroma row serves a pair of luma rows.
        for (int j = 0; j < height / 2; j++) {
            int yp = j * 2 * strideWidth;
            // The interleaved chroma plane starts right after height strided luma rows, and chroma
            // row j covers luma rows 2j and 2j+1.
            int uvp = (height + j) * strideWidth, u = 0, v = 0;
            for (int i = 0; i < width; i += 2, yp += 2) {
                // NV21 stores V before U in each pair; both are recentred around zero by
                // subtracting 128.
                v = (data[uvp + i + 0] & 0xFF) - 128;
                u = (data[uvp + i + 1] & 0xFF) - 128;

                // Chroma terms are computed once in 16-bit fixed point and shared by all four
                // pixels of the 2x2 block.
                final int vr = v * 91880;

                final int ug = u * 22553;
                final int vg = v * 46802;

                final int ub = u * 116130;

                // Luma gets the tables' +256 offset before shifting, so after a chroma term is
                // added, >> 16 lands directly on a clamp-table index; Y = 100 with U = V = 0 gives
                // index 356, which yields 100.
                final int y0 = ((data[yp + 0] & 0xFF) + 256) << 16;
                final int y1 = ((data[yp + 1] & 0xFF) + 256) << 16;

                // The block's second luma row sits one stride further on.
                final int y2 = ((data[yp + strideWidth] & 0xFF) + 256) << 16;
                final int y3 = ((data[yp + strideWidth + 1] & 0xFF) + 256) << 16;

                // Output row 2j gets the top pair of pixels; the two writes below fill row 2j+1.
                rgb[0 * width + i + j * 2 * width + 0] =
                        (COLOR_CLAMP_RED[(y0 + vr) >> 16])
                                | (COLOR_CLAMP_GREEN[(y0 - ug - vg) >> 16])
                                | (COLOR_CLAMP_BLUE[(y0 + ub) >> 16]);
                rgb[0 * width + i + j * 2 * width + 1] =
                        (COLOR_CLAMP_RED[(y1 + vr) >> 16])
                                | (COLOR_CLAMP_GREEN[(y1 - ug - vg) >> 16])
                                | (COLOR_CLAMP_BLUE[(y1 + ub) >> 16]);
                rgb[1 * width + i + j * 2 * width + 0] =
                        (COLOR_CLAMP_RED[(y2 + vr) >> 16])
                                | (COLOR_CLAMP_GREEN[(y2 - ug - vg) >> 16])
                                | (COLOR_CLAMP_BLUE[(y2 + ub) >> 16]);
                rgb[1 * width + i + j * 2 * width + 1] =
                        (COLOR_CLAMP_RED[(y3 + vr) >> 16])
                                | (COLOR_CLAMP_GREEN[(y3 - ug - vg) >> 16])
                                | (COLOR_CLAMP_BLUE[(y3 + ub) >> 16]);
            }
        }

        // Copies the packed pixels into a new ARGB_8888 bitmap of the unpadded size.
        return Bitmap.createBitmap(rgb, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Keeps only the raw handle, with no reference back to the detector, and frees it by calling
     * dtor.
     */
    static final class ContourDetectorDisposer implements Disposable {
        private final long ptr;

        public ContourDetectorDisposer(final long ptr) {
            this.ptr = ptr;
        }

        @Override
        public void dispose() {
            ContourDetector.dtor(this.ptr);
        }
    }
}
