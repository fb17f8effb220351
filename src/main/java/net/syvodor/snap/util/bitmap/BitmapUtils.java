/*
 * Static helpers for bitmaps: a check that a bitmap can be used, writing a bitmap to a file in a
 * chosen format and quality, and reading an image file's size without loading its pixels. Both
 * file operations report failure by throwing IOException, not by returning false or a zero size.
 */
package net.syvodor.snap.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * True for a bitmap that exists, is not recycled and has pixels.
     */
    public static boolean isBitmapValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    public static void compress(Bitmap bitmap, Bitmap.CompressFormat format, int quality, File file) throws IOException {
        // Try-with-resources closes the stream even when compress fails or throws.
        try (OutputStream out = new FileOutputStream(file)) {
            // compress returns false when it can't encode, and that result becomes an exception
            // the caller must handle.
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("Can't write " + file);
            }
        }
    }

    /**
     * The size of the image in the file, read without decoding its pixels.
     */
    public static Rect getBitmapBounds(String path) throws IOException {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag, decodeFile allocates no pixels; it returns null and only fills outWidth
        // and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A missing or undecodable file leaves the sizes at zero or below, and that is reported as
        // an error.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Can't read image bounds of " + path);
        }
        return new Rect(0, 0, options.outWidth, options.outHeight);
    }
}
