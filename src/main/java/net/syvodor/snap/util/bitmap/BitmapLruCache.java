package net.syvodor.snap.util.bitmap;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * A cache of bitmaps by key, bounded by their size in bytes.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> {
    public BitmapLruCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
