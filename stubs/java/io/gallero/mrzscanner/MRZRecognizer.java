// Stand-in for the maker's native MRZ recognition engine (io.gallero.mrzscanner), which is not
// part of this SDK: it recognizes nothing.
package io.gallero.mrzscanner;

import android.graphics.Rect;

import io.gallero.mrzscanner.model.MRZRecognitionResult;

public class MRZRecognizer {
    public MRZRecognizer(String blobsPath) {
    }

    public MRZRecognitionResult recognize(byte[] nv21, int width, int height, int marginInPercent, Rect finderRect) {
        return new MRZRecognitionResult(false);
    }
}
