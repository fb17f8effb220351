// Stand-in for Google Vision's BarcodeDetector (play-services-vision, not served). Play Services'
// vision module is not on this host, so the detector is never operational and finds nothing; the
// SDK then decodes with ZXing.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

public class BarcodeDetector {
    private BarcodeDetector() {
    }

    public boolean isOperational() {
        return false;
    }

    public SparseArray<Barcode> detect(Frame frame) {
        return new SparseArray<>();
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public BarcodeDetector build() {
            return new BarcodeDetector();
        }
    }
}
