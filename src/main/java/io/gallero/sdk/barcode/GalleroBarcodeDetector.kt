package io.gallero.sdk.barcode

import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeScanningResult

/** Finds a barcode in a camera frame. */
interface GalleroBarcodeDetector {

    /** The library that decodes: ZXing, or Google Vision where Play Services has it. */
    enum class BarcodeDetectorType {
        ZXing,
        GoogleVision
    }

    /** Only these types are looked for; all types when the list is empty. */
    fun setBarcodeFormatsFilter(barcodeFormats: List<BarcodeFormat>)

    /** The barcode in an NV21 frame, or null when there is none. */
    fun decode(nv21: ByteArray, width: Int, height: Int): BarcodeScanningResult?
}
