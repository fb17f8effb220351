/*
 * Passes the Float stored under params.key in cameraConfiguration to
 * cameraView.setAutosnappingSensitivity on each call.
 */
package io.gallero.sdk.ui.view.camera

import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfigurationParams

class CameraFragmentApplyAutoSnappingSensitivity(private val fragment: CameraFragment, private val params: DocumentScannerConfigurationParams) : (Any) -> Unit {
            /**
             * The receiver is ignored, and the fragment and key come from the constructor.
             */
            override operator fun invoke(receiver: Any) {
                with (fragment) {
                    cameraView.setAutosnappingSensitivity(cameraConfiguration.get(params.key) as Float)
                }
            }
        }
