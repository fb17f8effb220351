/*
 * Robolectric test of ZXingBarcodeDetector on NV21 frames built by nv21Frame. The QR frame must
 * decode to its text and format, with its result points inside the 320x240 frame. An EAN-13 frame
 * must decode as well, but only until the format filter is set to admit QR codes alone. A blank
 * frame must return null.
 */
package io.gallero.sdk.barcode

import io.gallero.sdk.HEIGHT
import io.gallero.sdk.WIDTH
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.nv21Frame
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
        // A QR result carries at least its three finder pattern points.
        assertTrue(qr.resultPoints!!.size >= 3)
        assertTrue(qr.resultPoints!!.all { it!!.x in 0f..WIDTH.toFloat() && it.y in 0f..HEIGHT.toFloat() })

        val ean = nv21Frame("4006381333931", com.google.zxing.BarcodeFormat.EAN_13)
        assertEquals(BarcodeFormat.EAN_13, detector.decode(ean, WIDTH, HEIGHT)!!.barcodeFormat)

        // With only QR_CODE allowed, the same EAN frame that decoded above now yields null.
        detector.setBarcodeFormatsFilter(listOf(BarcodeFormat.QR_CODE))
        assertNull(detector.decode(ean, WIDTH, HEIGHT))
        // A frame in which every byte is -1 has no dark modules, so nothing is decoded.
        assertNull(detector.decode(ByteArray(WIDTH * HEIGHT * 3 / 2) { -1 }, WIDTH, HEIGHT))
    }

}
