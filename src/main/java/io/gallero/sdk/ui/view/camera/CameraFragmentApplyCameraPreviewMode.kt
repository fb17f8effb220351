/*
 * Applies the CameraPreviewMode stored under params.key in the fragment's cameraConfiguration to
 * cameraView on each call.
 */
package io.gallero.sdk.ui.view.camera

import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfigurationParams
import net.syvodor.snap.camera.CameraPreviewMode

class CameraFragmentApplyCameraPreviewMode(private val fragment: CameraFragment, private val params: DocumentScannerConfigurationParams) : (Any) -> Unit {
            override operator fun invoke(receiver: Any) {
                with (fragment) {
                    // The cast throws if the stored value is not a CameraPreviewMode.
                    cameraView.setCameraPreviewMode(cameraConfiguration.get(params.key) as CameraPreviewMode)
                }
            }
        }
