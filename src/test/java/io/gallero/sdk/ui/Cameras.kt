package io.gallero.sdk.ui

import android.hardware.Camera
import android.os.Looper
import java.time.Duration
import net.syvodor.snap.camera.GalleroCameraView
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera

/** Robolectric's device gets one back camera, turned 90 degrees like most phones' sensors. */
fun addBackCamera() {
    ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply {
        facing = Camera.CameraInfo.CAMERA_FACING_BACK
        orientation = 90
    })
}

/** The camera the view has open. */
fun GalleroCameraView.camera(): Camera =
        GalleroCameraView::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(this) as Camera

/** Runs the UI thread's due work, letting its clock go on by the given time. */
fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Runs the UI thread until the condition holds, while background work (Rx schedulers) goes on. */
fun waitFor(condition: () -> Boolean) {
    repeat(200) {
        idle(10)
        if (condition()) return
        Thread.sleep(10)
    }
    assertTrue("timed out", condition())
}

/** An NV21 frame: light, with a dark box from (left, top) to (right, bottom), neutral chroma. */
fun nv21Document(width: Int, height: Int, left: Int, top: Int, right: Int, bottom: Int) =
        ByteArray(width * height * 3 / 2) { i ->
            val x = i % width
            val y = i / width
            when {
                i >= width * height -> -128
                x in left until right && y in top until bottom -> 40
                else -> -21
            }.toByte()
        }
