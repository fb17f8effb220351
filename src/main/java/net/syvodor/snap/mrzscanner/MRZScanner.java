/*
 * Declares MRZ recognition on an NV21 camera frame with a margin given in percent, either on its
 * own or with a finder rectangle.
 */
package net.syvodor.snap.mrzscanner;

import android.graphics.Rect;

import io.gallero.mrzscanner.model.MRZRecognitionResult;

public interface MRZScanner {
    MRZRecognitionResult recognizeMRZ(byte[] NV21Data, int width, int height, int marginInPercent);

    MRZRecognitionResult recognizeMRZWithFinderOverlay(byte[] NV21Data, int width, int height,
                                                       int marginInPercent, Rect finderRect);
}
