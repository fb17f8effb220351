package net.syvodor.snap.mrzscanner;

import android.graphics.Rect;

import io.gallero.mrzscanner.model.MRZRecognitionResult;

/**
 * The MRZ scanner handed out without its licence feature: it recognizes nothing.
 */
public class NoOpMrzScanner implements MRZScanner {
    @Override
    public MRZRecognitionResult recognizeMRZ(byte[] NV21Data, int width, int height, int marginInPercent) {
        return null;
    }

    @Override
    public MRZRecognitionResult recognizeMRZWithFinderOverlay(byte[] NV21Data, int width, int height,
                                                              int marginInPercent, Rect finderRect) {
        return null;
    }
}
