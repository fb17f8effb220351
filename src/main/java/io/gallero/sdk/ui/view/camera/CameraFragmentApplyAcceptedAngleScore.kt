/*
 * Reads the Double stored under params.key in the fragment's cameraConfiguration and passes it to
 * cameraView.setAcceptedAngleScore each time it is invoked.
 */
package io.gallero.sdk.ui.view.camera

import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfigurationParams

class CameraFragmentApplyAcceptedAngleScore(private val fragment: CameraFragment, private val params: DocumentScannerConfigurationParams) : (Any) -> Unit {
            override operator fun invoke(receiver: Any) {
                with (fragment) {
                    // Any value that is not a Double, null included, makes the cast throw.
                    cameraView.setAcceptedAngleScore(cameraConfiguration.get(params.key) as Double)
                }
            }
        }
