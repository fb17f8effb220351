package io.gallero.sdk.barcode

import com.google.zxing.MultiFormatWriter
import io.gallero.sdk.barcode.entity.BarcodeFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ZXingBarcodeDetectorTest {

    @Test
    fun decodesQrAndEanFramesWithinTheFilter() {
        val detector = ZXingBarcodeDetector(RuntimeEnvironment.getApplication())

        val qr = detector.decode(nv21Frame("https://example.org/scan", com.google.zxing.BarcodeFormat.QR_CODE), WIDTH, HEIGHT)!!
        assertEquals("https://example.org/scan", qr.text)
        assertEquals(BarcodeFormat.QR_CODE, qr.barcodeFormat)
        assertTrue(qr.resultPoints!!.size >= 3)
        assertTrue(qr.resultPoints!!.all { it!!.x in 0f..WIDTH.toFloat() && it.y in 0f..HEIGHT.toFloat() })

        val ean = nv21Frame("4006381333931", com.google.zxing.BarcodeFormat.EAN_13)
        assertEquals(BarcodeFormat.EAN_13, detector.decode(ean, WIDTH, HEIGHT)!!.barcodeFormat)

        detector.setBarcodeFormatsFilter(listOf(BarcodeFormat.QR_CODE))
        assertNull(detector.decode(ean, WIDTH, HEIGHT))
        assertNull(detector.decode(ByteArray(WIDTH * HEIGHT * 3 / 2) { -1 }, WIDTH, HEIGHT))
    }

    /** An NV21 frame (luminance plane, then neutral chroma) showing the barcode. */
    private fun nv21Frame(contents: String, format: com.google.zxing.BarcodeFormat): ByteArray {
        val matrix = MultiFormatWriter().encode(contents, format, 240, 160)
        val frame = ByteArray(WIDTH * HEIGHT * 3 / 2) { if (it < WIDTH * HEIGHT) -1 else -128 }
        for (y in 0 until matrix.height) for (x in 0 until matrix.width) {
            if (matrix[x, y]) frame[(y + 40) * WIDTH + x + 40] = 0
        }
        return frame
    }

    private companion object {
        const val WIDTH = 320
        const val HEIGHT = 240
    }
}
