package net.syvodor.snap.camera.barcode;

/**
 * The barcode detector under its former name, for the legacy factory.
 */
public interface GalleroBarcodeDetector extends io.gallero.sdk.barcode.GalleroBarcodeDetector {
    enum BarcodeDetectorType {
        ZXing,
        GoogleVision
    }
}
