package io.gallero.sdk.ui

import android.hardware.Camera
import net.syvodor.snap.camera.GalleroCameraView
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
