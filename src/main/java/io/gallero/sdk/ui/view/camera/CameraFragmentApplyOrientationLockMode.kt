/*
 * Applies the CameraOrientationMode stored under params.key in the fragment's cameraConfiguration
 * to cameraView through setCameraOrientationMode on each call.
 */
package io.gallero.sdk.ui.view.camera

import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfigurationParams

class CameraFragmentApplyOrientationLockMode(private val fragment: CameraFragment, private val params: DocumentScannerConfigurationParams) : (Any) -> Unit {
            override operator fun invoke(receiver: Any) {
                with (fragment) {
                    // The value must be a CameraOrientationMode, and anything else makes the cast
                    // throw.
                    cameraView.setCameraOrientationMode(cameraConfiguration.get(params.key) as CameraOrientationMode)
                }
            }
        }
