/*
 * Runs BarcodeScannerActivity under Robolectric with a shadow back camera and camera permission
 * granted. Tests hand generated NV21 preview frames to the camera's preview callback and read the
 * barcode from the result Intent once the activity finishes. They cover a plain QR scan, the
 * success beep with no loadable sound, the formats filter and cancelling. The last two tests check
 * ResultPoint.orderBestPatterns and BarcodeScanningResult.addResultPoints directly.
 */
package io.gallero.sdk.ui.view.barcode

import android.Manifest
import android.app.Activity
import android.view.View
import io.gallero.sdk.R
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.barcode.entity.ResultPoint
import io.gallero.sdk.newSdkProcess
import io.gallero.sdk.nv21Frame
import io.gallero.sdk.ui.addBackCamera
import io.gallero.sdk.ui.camera
import io.gallero.sdk.ui.idle
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerConfiguration
import io.gallero.sdk.ui.waitFor
import net.syvodor.snap.camera.GalleroCameraView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.google.zxing.BarcodeFormat as ZXingFormat

@RunWith(RobolectricTestRunner::class)
class BarcodeScannerActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        newSdkProcess()
        addBackCamera()
        // Granted before each launch so the activity's camera can be opened.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    private fun launch(configure: BarcodeScannerConfiguration.() -> Unit): BarcodeScannerActivity {
        // The beep is off unless a test turns it on, since configure runs after it and can
        // override it.
        val configuration = BarcodeScannerConfiguration().apply { setSuccessBeepEnabled(false) }.apply(configure)
        val activity = Robolectric.buildActivity(BarcodeScannerActivity::class.java, BarcodeScannerActivity.newIntent(app, configuration)).setup().get()
        // 500 ms of main-looper time lets the activity open its camera before its preview size is
        // changed.
        idle(500)
        // The frames the tests hand in are 320 x 240.
        val camera = activity.findViewById<GalleroCameraView>(R.id.galleroCameraView).camera()
        camera.parameters = camera.parameters.apply { setPreviewSize(320, 240) }
        return activity
    }

    private fun BarcodeScannerActivity.scan(vararg frames: ByteArray): BarcodeScanningResult {
        val camera = shadowOf(findViewById<GalleroCameraView>(R.id.galleroCameraView).camera())
        // Every round of waitFor hands in all frames again, in order, each followed by 10 ms of UI
        // time, until the activity finishes. A frame not scanned in one round is offered again in
        // the next.
        waitFor { frames.forEach { camera.invokePreviewCallback(it); idle(10) }; isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
        return shadowOf(this).resultIntent.getParcelableExtra("scannedBarcode")!!
    }

    @Test
    fun aQrCodeInThePreviewIsTheResult() {
        val result = launch {}.scan(nv21Frame("gallero", ZXingFormat.QR_CODE))

        assertEquals("gallero", result.text)
        assertEquals(BarcodeFormat.QR_CODE, result.barcodeFormat)
    }

    @Test
    fun withTheBeepOnButNoSoundTheResultComesAtOnce() {
        // Robolectric's MediaPlayer.create gives no player, as when the sound can't be loaded.
        val result = launch { setSuccessBeepEnabled(true) }.scan(nv21Frame("gallero", ZXingFormat.QR_CODE))

        assertEquals("gallero", result.text)
    }

    @Test
    fun theFormatsFilterPassesOnlyItsFormats() {
        val activity = launch { setBarcodeFormatsFilter(arrayListOf(BarcodeFormat.EAN_13)) }

        // The QR frame comes first, yet the result is the EAN-13 one: with the filter set to
        // EAN_13, the QR code is not returned.
        val result = activity.scan(nv21Frame("gallero", ZXingFormat.QR_CODE), nv21Frame("4006381333931", ZXingFormat.EAN_13))

        assertEquals("4006381333931", result.text)
        assertEquals(BarcodeFormat.EAN_13, result.barcodeFormat)
    }

    @Test
    fun cancelClosesWithoutAResult() {
        val activity = launch {}

        // Cancel must finish the activity with RESULT_CANCELED and no barcode.
        activity.findViewById<View>(R.id.cancelBtn).performClick()
        idle()

        assertEquals(true, activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun bestPatternsAreOrderedAroundTheCornerPoint() {
        // The points form a 3-4-5 right triangle: up is 3 from the corner, right is 4 from it, and
        // up to right is 5, the longest side, so corner is the point opposite it. Both input
        // orders come out as up, corner, right, so the result depends only on the points'
        // positions.
        val corner = ResultPoint(0f, 0f)
        val up = ResultPoint(0f, 3f)
        val right = ResultPoint(4f, 0f)
        val first = arrayOf(right, corner, up)
        val second = arrayOf(up, right, corner)

        ResultPoint.orderBestPatterns(first)
        ResultPoint.orderBestPatterns(second)

        assertArrayEquals(arrayOf(up, corner, right), first)
        assertArrayEquals(arrayOf(up, corner, right), second)
    }

    @Test
    fun resultPointsAreAppendedAndNoneLeaveThemAsTheyAre() {
        val a = ResultPoint(1f, 1f)
        val b = ResultPoint(2f, 2f)
        val first = arrayOf<ResultPoint?>(a)
        val result = BarcodeScanningResult("x", null, null, BarcodeFormat.QR_CODE)

        // With no points stored, the given array itself is kept (assertSame). An empty or null
        // array leaves it unchanged, and a non-empty one is appended after the stored points,
        // giving [a, b].
        result.addResultPoints(first)
        assertSame(first, result.resultPoints)
        result.addResultPoints(emptyArray())
        result.addResultPoints(null)
        assertSame(first, result.resultPoints)
        result.addResultPoints(arrayOf(b))
        assertArrayEquals(arrayOf(a, b), result.resultPoints)
    }
}
