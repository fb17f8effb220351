/*
 * Wraps the Play Services Vision barcode detector behind GalleroBarcodeDetector and filters what
 * it finds by the formats last set. decode wraps the NV21 bytes in a Vision Frame and runs
 * detection. It then returns the first barcode whose Vision format has an entry in FORMATS and
 * passes the filter, or null when none qualifies.
 */
package io.gallero.sdk.barcode

import android.content.Context
import android.graphics.ImageFormat
import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.barcode.entity.ResultPoint
import java.nio.ByteBuffer

/** Decodes barcodes with Google Vision, where Play Services provides it. */
open class GoogleVisionBarcodeDetector(context: Context) : GalleroBarcodeDetector {

    private val detector = BarcodeDetector.Builder(context).build()
    /**
     * Empty means no filter, but only the six formats FORMATS maps can ever be returned.
     */
    private var barcodeFormats: List<BarcodeFormat> = emptyList()

    override fun setBarcodeFormatsFilter(barcodeFormats: List<BarcodeFormat>) {
        this.barcodeFormats = barcodeFormats
    }

    override fun decode(nv21: ByteArray, width: Int, height: Int): BarcodeScanningResult? {
        // While the device's Vision dependencies are not ready, no detection runs, and the frame
        // counts as holding no barcode.
        if (!detector.isOperational) {
            return null
        }
        val frame = Frame.Builder().setImageData(ByteBuffer.wrap(nv21), width, height, ImageFormat.NV21).build()
        val barcodes = detector.detect(frame)
        for (i in 0 until barcodes.size()) {
            val barcode = barcodes.valueAt(i)
            // A Vision format with no entry here, such as its UPC_A code, is skipped even when the
            // filter is empty.
            val format = FORMATS[barcode.format] ?: continue
            // Barcodes are visited in SparseArray index order and the first one that passes wins,
            // so other matches in the same frame are dropped.
            if (barcodeFormats.isEmpty() || format in barcodeFormats) {
                return BarcodeScanningResult(barcode.rawValue, barcode.rawValue.toByteArray(),
                        barcode.cornerPoints.map { ResultPoint(it.x.toFloat(), it.y.toFloat()) }.toTypedArray(), format)
            }
        }
        return null
    }

    private companion object {
        val FORMATS = mapOf(Barcode.QR_CODE to BarcodeFormat.QR_CODE, Barcode.EAN_13 to BarcodeFormat.EAN_13,
                Barcode.EAN_8 to BarcodeFormat.EAN_8, Barcode.CODE_128 to BarcodeFormat.CODE_128,
                Barcode.DATA_MATRIX to BarcodeFormat.DATA_MATRIX, Barcode.PDF417 to BarcodeFormat.PDF_417)
    }
}
