/*
 * Drives DocumentScannerActivity under Robolectric with a shadow back camera. Pictures are handed
 * to the camera view's onPictureTaken as JPEGs of the test document, and preview frames come from
 * nv21Document through the shadow camera. Results are read from the activity's result Intent and
 * the SDK's page storage. Tests cover the stored picture's size, multi-page saving, the hint,
 * outline and auto snap for a steady document, where the outline lands, the timed startup message,
 * cancelling, the refused-permission view and how configuration keys reach the views.
 */
package io.gallero.sdk.ui.view.camera

import android.Manifest
import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.provider.Settings
import android.view.View
import android.widget.TextView
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.R
import io.gallero.sdk.bitmap
import io.gallero.sdk.documentPicture
import io.gallero.sdk.jpeg
import io.gallero.sdk.newSdkProcess
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage.PageFileType
import io.gallero.sdk.ui.addBackCamera
import io.gallero.sdk.ui.camera
import io.gallero.sdk.ui.idle
import io.gallero.sdk.ui.nv21Document
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfiguration
import io.gallero.sdk.ui.waitFor
import java.io.File
import net.syvodor.snap.camera.GalleroCameraView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DocumentScannerActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        newSdkProcess()
        addBackCamera()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    private fun launch(rationale: Boolean = false, configure: DocumentScannerConfiguration.() -> Unit): DocumentScannerActivity {
        val intent = DocumentScannerActivity.newIntent(app, DocumentScannerConfiguration().apply(configure))
        val controller = Robolectric.buildActivity(DocumentScannerActivity::class.java, intent)
        // The rationale answer is set on the package manager before setup, which is when the
        // activity is created and started.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, rationale)
        // 500 ms of main-looper time after setup lets the camera open before the test goes on.
        return controller.setup().get().also { idle(500) }
    }

    private fun DocumentScannerActivity.snap() = findViewById<GalleroCameraView>(R.id.galleroCameraView).run {
        // Passes a JPEG of the document picture straight to onPictureTaken along with the open
        // camera, as if that camera had taken it.
        onPictureTaken(documentPicture().jpeg(), camera())
    }

    private fun DocumentScannerActivity.pages() =
            shadowOf(this).resultIntent.getParcelableArrayExtra("SNAPPED_PAGE_EXTRA")!!.map { it as Page }

    @Test
    fun aPictureIsStoredUprightAndScaledAndClosesTheScreen() {
        // The 400 x 300 picture scaled by 0.5 is 200 x 150. With the camera's 90 degree
        // orientation it is stored upright as 150 x 200.
        val activity = launch { setImageScale(0.5f) }

        activity.snap()
        waitFor { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val page = activity.pages().single()
        val image = File(GalleroSDK(app).pageFileStorage.getImageURI(page.pageId, PageFileType.ORIGINAL).path!!).bitmap()
        assertEquals(listOf(150, 200), listOf(image.width, image.height))
    }

    @Test
    fun multiPageCountsThePagesUntilSaved() {
        val activity = launch { setMultiPageEnabled(true) }
        val save = activity.findViewById<TextView>(R.id.saveBtn)

        activity.snap()
        // The label is polled because it changes only after each snap is handled; its text counts
        // the pages taken, "Save 1 page" and then "Save 2 pages".
        waitFor { save.text == "Save 1 page" }
        activity.snap()
        waitFor { save.text == "Save 2 pages" }
        save.performClick()
        idle()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Both snaps come back as separate pages with different ids.
        assertEquals(2, activity.pages().map { it.pageId }.distinct().size)
    }

    @Test
    fun aSteadyDocumentIsHintedOutlinedAndSnappedAutomatically() {
        val activity = launch {
            setAutoSnappingSensitivity(0.9f)
            setTextHintOK("Hold still")
        }
        val cameraView = activity.findViewById<GalleroCameraView>(R.id.galleroCameraView)
        var pictures = 0
        cameraView.addPictureCallback { _, _ -> pictures++ }
        val hint = activity.findViewById<TextView>(R.id.hint)
        // A 640 x 480 frame with its dark document over the middle half each way, 160..480 across
        // and 120..360 down.
        val frame = nv21Document(640, 480, 160, 120, 480, 360)
        val camera = shadowOf(cameraView.camera())

        // Each round feeds the same frame again until the hint shows; it must then carry the
        // configured OK text, with the polygon view shown too.
        waitFor { camera.invokePreviewCallback(frame); hint.visibility == View.VISIBLE }
        assertEquals("Hold still", hint.text)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.polygonView).visibility)
        // Auto-snapping is switched on a second after the camera opened, then waits 0.3 s of good frames.
        waitFor { camera.invokePreviewCallback(frame); pictures == 1 }
    }

    @Test
    fun theOutlineIsDrawnWhereThePreviewShowsTheDocument() {
        val activity = launch {}
        val cameraView = activity.findViewById<GalleroCameraView>(R.id.galleroCameraView)
        val polygonView = activity.findViewById<View>(R.id.polygonView)
        val camera = shadowOf(cameraView.camera())
        // The document lies at 0.1..0.5 of the 640 x 480 frame; turned 90 degrees clockwise for the
        // portrait screen, it shows at 0.5..0.9 across and 0.1..0.5 down the preview surface.
        val frame = nv21Document(640, 480, 64, 48, 320, 240)
        // A bitmap the size of polygonView. The view is drawn into it each round until some pixel
        // is not transparent.
        val drawn = Bitmap.createBitmap(polygonView.width, polygonView.height, Bitmap.Config.ARGB_8888)

        waitFor { camera.invokePreviewCallback(frame); polygonView.draw(Canvas(drawn)); drawn.bounds() != null }

        // The preview surface is the camera view's first child. The expected outline is 0.5..0.9
        // of its width and 0.1..0.5 of its height, so a 400-wide surface would give 200..360
        // across.
        val surface = cameraView.getChildAt(0)
        val shown = Rect(surface.left + surface.width / 2, surface.top + surface.height / 10,
                surface.left + surface.width * 9 / 10, surface.top + surface.height / 2)
        val bounds = drawn.bounds()!!
        // Each edge must land within 3 pixels of where the preview shows the document; on failure
        // the message prints both rects.
        listOf(shown.left to bounds.left, shown.top to bounds.top, shown.right to bounds.right, shown.bottom to bounds.bottom)
                .forEach { (expected, actual) -> assertEquals("$shown vs $bounds", expected.toFloat(), actual.toFloat(), 3f) }
    }

    // The bounds of the pixels drawn, or null if none is.
    private fun Bitmap.bounds(): Rect? {
        // Scans every pixel and keeps the indices of the non-transparent ones; index i is the
        // pixel at (i % width, i / width).
        val points = (0 until width * height).filter { getPixel(it % width, it / width) != Color.TRANSPARENT }
        if (points.isEmpty()) return null
        // Right and bottom are one past the last drawn pixel because Rect edges are exclusive, so
        // a single pixel at (3, 4) gives Rect(3, 4, 4, 5).
        return Rect(points.minOf { it % width }, points.minOf { it / width }, points.maxOf { it % width } + 1, points.maxOf { it / width } + 1)
    }

    @Test
    fun theStartupMessageShowsOnceTheCameraIsGrantedForFiveSeconds() {
        // Taken before launch. The message must still show 4 s after this and be gone later, but
        // no sooner than 5 s after it.
        val start = System.currentTimeMillis()
        val message = launch {}.findViewById<View>(R.id.startup_massage)
        assertEquals(View.VISIBLE, message.visibility)

        // The presenter's hide timer runs on Rx's computation clock, that is in real time.
        Thread.sleep(maxOf(0, start + 4000 - System.currentTimeMillis()))
        // maxOf above keeps the sleep from going negative if launch itself took over 4 s; idle
        // then runs any UI work now due before the message is checked.
        idle()
        assertEquals(View.VISIBLE, message.visibility)
        // waitFor's 200 rounds sleep at least 2 s in all, which carries the wait past the 5 s
        // mark.
        waitFor { message.visibility == View.GONE }
        assertTrue(System.currentTimeMillis() - start >= 5000)
    }

    @Test
    fun cancelClosesWithoutPages() {
        val activity = launch {}

        activity.findViewById<View>(R.id.cancelBtn).performClick()
        idle()

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertEquals(true, activity.isFinishing)
    }

    @Test
    fun aRefusedPermissionShowsThePermissionViewAndItsSettingsButton() {
        // Denied before launch, with the rationale answered true below.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val activity = launch(rationale = true) { setEnableCameraButtonTitle("Allow") }

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cameraPermissionView).visibility)
        activity.findViewById<TextView>(R.id.enableCameraBtn).apply { assertEquals("Allow", text) }.performClick()
        idle()
        // The button opens the app's details page in Settings, seen as the action of the next
        // started activity.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun configurationKeysOfEachTypeAreApplied() {
        // One key of each kind: a colour, a text, a flag and an orientation mode.
        val activity = launch {
            setTopBarBackgroundColor(Color.RED)
            setCancelButtonTitle("Back")
            setFlashButtonHidden(true)
            setOrientationLockMode(CameraOrientationMode.LANDSCAPE)
        }

        assertEquals(Color.RED, (activity.findViewById<View>(R.id.cameraTopToolbar).background as ColorDrawable).color)
        assertEquals("Back", activity.findViewById<TextView>(R.id.cancelBtn).text)
        // A hidden flash button is INVISIBLE rather than GONE, so it still keeps its place in the
        // layout.
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.flashBtn).visibility)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
    }
}
