/*
 * Exercises the SDK's UI building blocks one at a time inside a Robolectric Activity. These are
 * the node navigator, the presenter that carries state between views, the camera view's lifecycle
 * over a shadow camera, the camera permission check, the shutter button, the finder overlay and
 * the parcelling of the scanner and cropping configurations. Each test drives its objects directly
 * and reads the outcome through shadows, view properties or drawn bitmaps.
 */
package io.gallero.sdk.ui

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.hardware.Camera
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import fj.data.List
import io.gallero.sdk.R
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.parcelled
import io.gallero.sdk.ui.camera.ShutterButton
import io.gallero.sdk.ui.utils.CrossViewStatePresenter
import io.gallero.sdk.ui.utils.StatelessView
import io.gallero.sdk.ui.utils.navigator.NodeNavigator
import io.gallero.sdk.ui.utils.navigator.Nodes
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerConfiguration
import io.gallero.sdk.ui.view.base.FinderOverlayView
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfiguration
import io.gallero.sdk.ui.view.edit.configuration.CroppingConfiguration
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import io.gallero.sdk.ui.view.mrz.configuration.MRZScannerConfiguration
import net.syvodor.snap.camera.GalleroCameraView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UiBaseTest {
    /**
     * JUnit makes a new instance for every test, so each test gets its own started Activity, with
     * the SDK theme set after setup.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get().apply { setTheme(R.style.GalleroSDKTheme) }

    @Test
    fun navigatorRunsTheFirstMatchingNodeOnlyWhileBound() {
        val acted = mutableListOf<String>()
        val navigator = NodeNavigator(List.list(
                Nodes.actionNode<Activity>(Nodes.anyOf(List.list("A", "B"))) { bound, event -> acted += "first $event ${bound === activity}" },
                Nodes.actionNode<Activity>({ true }) { _, event -> acted += "second $event" }))

        // Only events navigated while an Activity is bound run, so "A" leaves no trace before bind
        // or after unbind. "B" matches both nodes, but only the first runs and gets the bound
        // Activity itself. "C" fails anyOf and falls through to the catch-all second node.
        navigator.navigate("A")
        navigator.bind(activity)
        navigator.navigate("B")
        navigator.navigate("C")
        navigator.unbind()
        navigator.navigate("A")

        assertEquals(listOf("first B true", "second C"), acted)
    }

    /**
     * Records every state it is given, in order, so the test can see which view got which update.
     */
    private class TextView : StatelessView<String> {
        val shown = mutableListOf<String>()
        override fun updateState(state: String) {
            shown += state
        }
    }

    @Test
    fun presenterHandsItsStateFromOneViewToTheNext() {
        val presenter = CrossViewStatePresenter<String, TextView>()
        val first = TextView()
        val second = TextView()

        // While paused the presenter updates no view, so "saving" reaches neither view then. It is
        // kept as the state and handed to the next view on resume, so first sees only "scanning"
        // and second only "saving".
        presenter.resume(first)
        presenter.updateState("scanning")
        presenter.pause()
        presenter.updateState("saving")
        presenter.resume(second)

        assertEquals(listOf("scanning"), first.shown)
        assertEquals(listOf("saving"), second.shown)
        assertEquals("saving", presenter.state)
    }

    @Test
    fun cameraViewOpensDeliversFramesAndPicturesAndReleases() {
        // The back camera is registered with sensor orientation 90, which comes back as the
        // picture orientation checked below.
        addBackCamera()
        val view = GalleroCameraView(activity, null)
        var opened = 0
        val frames = mutableListOf<ByteArray>()
        val orientations = mutableListOf<Int>()
        view.setCameraOpenCallback { opened++ }
        view.addFrameHandler { data, _ -> frames += data }
        view.addPictureCallback { _, orientation -> orientations += orientation }

        // The second onResume must not open the camera again; opened stays at 1.
        view.onResume()
        view.onResume()
        // Read before onPause so the released camera can still be checked afterwards. The bytes
        // given to the shadow's preview callback must reach the frame handler unchanged.
        val camera = view.camera()
        shadowOf(camera).invokePreviewCallback(byteArrayOf(1, 2, 3))
        view.takePicture(false)
        view.onPause()

        assertEquals(1, opened)
        assertArrayEquals(byteArrayOf(1, 2, 3), frames.single())
        assertEquals(listOf(90), orientations)
        assertTrue(shadowOf(camera).isReleased)
    }

    @Test
    fun cameraPermissionFollowsTheGrantedState() {
        // blockingFirst takes the first value the use case emits; the same use case answers false
        // while the permission is denied and true once it is granted.
        val useCase = CheckCameraPermissionUseCase(RuntimeEnvironment.getApplication())
        val application = shadowOf(RuntimeEnvironment.getApplication())

        application.denyPermissions(Manifest.permission.CAMERA)
        val refused = useCase.checkCameraPermission().blockingFirst()
        application.grantPermissions(Manifest.permission.CAMERA)

        assertEquals(false, refused)
        assertEquals(true, useCase.checkCameraPermission().blockingFirst())
    }

    @Test
    fun shutterButtonTakesItsXmlColoursAndSwitchesModes() {
        // The XML attributes set the outer colours, red for the manual button and green for the
        // auto one, which are read back from each button's GradientDrawable background.
        val attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.shutterButtonManualOuterColor, "#FF0000")
                .addAttribute(R.attr.shutterButtonAutoOuterColor, "#00FF00")
                .build()
        val button = ShutterButton(activity, attrs)
        // Switched before it is attached to a window.
        button.showAutoButton()
        activity.setContentView(button)
        shadowOf(Looper.getMainLooper()).idle()
        val manual = button.findViewById<FrameLayout>(R.id.takePictureManualBtn)
        val auto = button.findViewById<FrameLayout>(R.id.takePictureAutoBtn)

        assertEquals(Color.RED, (manual.background as GradientDrawable).color!!.defaultColor)
        assertEquals(Color.GREEN, (auto.background as GradientDrawable).color!!.defaultColor)
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(manual.visibility, auto.visibility))
        // Detached and attached again, the auto button's rings go on turning.
        activity.setContentView(View(activity))
        activity.setContentView(button)
        val ring = button.findViewById<View>(R.id.take_picture_auto_inner)
        // After re-attaching, the auto ring must turn by more than 1 degree over 500 ms of
        // main-looper time.
        val angle = ring.rotation
        idle(500)
        assertNotEquals(angle, ring.rotation, 1f)
        // Switching back shows the manual button and hides the auto one, the reverse of the
        // earlier state.
        button.showManualButton()
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(manual.visibility, auto.visibility))
    }

    @Test
    fun finderOverlayShowsAColourSetAfterItWasDrawn() {
        val overlay = FinderOverlayView(activity, null)
        activity.setContentView(overlay, ViewGroup.LayoutParams(200, 100))
        idle()
        // The overlay is drawn once before setStrokeColor and again after it. The later draw must
        // use the new colour: the pixel at (100, 1), in the second row of the 200 x 100 view, has
        // to be red.
        val drawn = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)

        overlay.draw(Canvas(drawn))
        overlay.setStrokeColor(Color.RED)
        overlay.draw(Canvas(drawn))

        assertEquals(Color.RED, drawn.getPixel(100, 1))
    }

    @Test
    fun configurationsKeepTheirOptionsThroughAParcel() {
        // Each configuration sets a non-default option, goes through a Parcel with parcelled() and
        // must give back an inner configuration equal to the one it started with.
        val scanner = DocumentScannerConfiguration().apply { setFlashEnabled(true); setOrientationLockMode(CameraOrientationMode.LANDSCAPE) }
        val barcode = BarcodeScannerConfiguration().apply { setBarcodeFormatsFilter(arrayListOf(BarcodeFormat.EAN_13)) }
        val mrz = MRZScannerConfiguration().apply { setFlashEnabled(true) }
        val cropping = CroppingConfiguration().apply { setPolygonColor(Color.RED) }

        assertEquals(scanner.cameraConfiguration, scanner.parcelled().cameraConfiguration)
        assertEquals(barcode.barcodeCameraConfiguration, barcode.parcelled().barcodeCameraConfiguration)
        assertEquals(mrz.mrzCameraConfiguration, mrz.parcelled().mrzCameraConfiguration)
        assertEquals(cropping.editPolygonConfiguration, cropping.parcelled().editPolygonConfiguration)
    }
}
