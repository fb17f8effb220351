/*
 * Decodes one barcode from an NV21 frame with ZXing's MultiFormatReader, reading only the frame's
 * luminance. Each decode builds fresh hints from the current format filter and binarizes the whole
 * frame. It then maps ZXing's result and format onto the SDK's types, and a frame without a
 * readable code yields null.
 */
package io.gallero.sdk.barcode

import android.content.Context
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.barcode.entity.ResultPoint
import java.util.EnumMap

/** Decodes barcodes with ZXing from the frame's luminance. */
open class ZXingBarcodeDetector(context: Context) : GalleroBarcodeDetector {

    private val reader = MultiFormatReader()
    private var barcodeFormats: List<BarcodeFormat> = emptyList()

    override fun setBarcodeFormatsFilter(barcodeFormats: List<BarcodeFormat>) {
        this.barcodeFormats = barcodeFormats
    }

    override fun decode(nv21: ByteArray, width: Int, height: Int): BarcodeScanningResult? {
        val hints = EnumMap<DecodeHintType, Any>(DecodeHintType::class.java)
        hints[DecodeHintType.TRY_HARDER] = true
        if (barcodeFormats.isNotEmpty()) {
            // The SDK format names match ZXing's, so valueOf by name converts each entry, for
            // example QR_CODE to ZXing's QR_CODE.
            hints[DecodeHintType.POSSIBLE_FORMATS] = barcodeFormats.map { com.google.zxing.BarcodeFormat.valueOf(it.name) }
        }
        // In NV21 the first width×height bytes are the Y plane, so a crop from (0,0) spanning
        // width and height covers the whole image in grey. The false flag leaves it unmirrored.
        val bitmap = BinaryBitmap(HybridBinarizer(PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false)))
        return try {
            val result = reader.decode(bitmap, hints)
            BarcodeScanningResult(result.text, result.rawBytes,
                    result.resultPoints?.map { ResultPoint(it.x, it.y) }?.toTypedArray(),
                    BarcodeFormat.valueOf(result.barcodeFormat.name), result.timestamp)
        } catch (e: ReaderException) {
            // ReaderException covers not-found, checksum and format failures, and each of them
            // means no barcode in this frame.
            null
        } finally {
            // This runs after success and failure alike, clearing the reader's state before the
            // next frame.
            reader.reset()
        }
    }
}
