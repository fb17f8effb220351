/*
 * Copies the String under params.key in the fragment's cameraConfiguration into
 * cameraView.hintNothingDetected when invoked.
 */
package io.gallero.sdk.ui.view.camera

import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfigurationParams

class CameraFragmentApplyTextHintNothingDetected(private val fragment: CameraFragment, private val params: DocumentScannerConfigurationParams) : (Any) -> Unit {
            override operator fun invoke(receiver: Any) {
                with (fragment) {
                    // The receiver argument is ignored, and only the captured fragment and key
                    // matter.
                    cameraView.hintNothingDetected = cameraConfiguration.get(params.key) as String
                }
            }
        }
