/*
 * A single per-page bitmap step; implementations return the bitmap handed to the next step.
 */
package net.syvodor.snap.process.compose;

import android.graphics.Bitmap;

import java.io.IOException;

import net.syvodor.snap.entity.Page;

public interface PageBitmapTransform {

    Bitmap transform(Page page, Bitmap bitmap) throws IOException;
}
