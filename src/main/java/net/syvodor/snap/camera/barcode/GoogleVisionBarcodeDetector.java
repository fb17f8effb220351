package net.syvodor.snap.camera.barcode;

import android.content.Context;

/**
 * The Google Vision barcode detector under its former name.
 */
public class GoogleVisionBarcodeDetector extends io.gallero.sdk.barcode.GoogleVisionBarcodeDetector implements GalleroBarcodeDetector {
    public GoogleVisionBarcodeDetector(Context context) {
        super(context);
    }
}
