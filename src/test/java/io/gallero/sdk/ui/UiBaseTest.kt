package io.gallero.sdk.ui

import android.Manifest
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.hardware.Camera
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import fj.data.List
import io.gallero.sdk.R
import io.gallero.sdk.ui.camera.ShutterButton
import io.gallero.sdk.ui.utils.CrossViewStatePresenter
import io.gallero.sdk.ui.utils.StatelessView
import io.gallero.sdk.ui.utils.navigator.NodeNavigator
import io.gallero.sdk.ui.utils.navigator.Nodes
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import net.syvodor.snap.camera.GalleroCameraView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UiBaseTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get().apply { setTheme(R.style.GalleroSDKTheme) }

    @Test
    fun navigatorRunsTheFirstMatchingNodeOnlyWhileBound() {
        val acted = mutableListOf<String>()
        val navigator = NodeNavigator(List.list(
                Nodes.actionNode<Activity>(Nodes.anyOf(List.list("A", "B"))) { bound, event -> acted += "first $event ${bound === activity}" },
                Nodes.actionNode<Activity>({ true }) { _, event -> acted += "second $event" }))

        navigator.navigate("A")
        navigator.bind(activity)
        navigator.navigate("B")
        navigator.navigate("C")
        navigator.unbind()
        navigator.navigate("A")

        assertEquals(listOf("first B true", "second C"), acted)
    }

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
        addBackCamera()
        val view = GalleroCameraView(activity, null)
        var opened = 0
        val frames = mutableListOf<ByteArray>()
        val orientations = mutableListOf<Int>()
        view.setCameraOpenCallback { opened++ }
        view.addFrameHandler { data, _ -> frames += data }
        view.addPictureCallback { _, orientation -> orientations += orientation }

        view.onResume()
        view.onResume()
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
        val attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.shutterButtonManualOuterColor, "#FF0000")
                .addAttribute(R.attr.shutterButtonAutoOuterColor, "#00FF00")
                .build()
        val button = ShutterButton(activity, attrs)
        activity.setContentView(button)
        shadowOf(Looper.getMainLooper()).idle()
        val manual = button.findViewById<FrameLayout>(R.id.takePictureManualBtn)
        val auto = button.findViewById<FrameLayout>(R.id.takePictureAutoBtn)

        assertEquals(Color.RED, (manual.background as GradientDrawable).color!!.defaultColor)
        assertEquals(Color.GREEN, (auto.background as GradientDrawable).color!!.defaultColor)
        button.showAutoButton()
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(manual.visibility, auto.visibility))
        button.showManualButton()
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(manual.visibility, auto.visibility))
    }
}
