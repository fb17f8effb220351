package net.syvodor.snap.camera.barcode;

import android.content.Context;

/**
 * The ZXing barcode detector under its former name.
 */
public class ZXingBarcodeDetector extends io.gallero.sdk.barcode.ZXingBarcodeDetector implements GalleroBarcodeDetector {
    public ZXingBarcodeDetector(Context context) {
        super(context);
    }
}
