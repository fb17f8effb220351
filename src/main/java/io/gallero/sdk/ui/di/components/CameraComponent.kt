/*
 * Declares one inject method that takes a CameraFragment.
 */
package io.gallero.sdk.ui.di.components

import io.gallero.sdk.ui.view.camera.CameraFragment

interface CameraComponent {
    fun inject(cameraFragment: CameraFragment)
}
