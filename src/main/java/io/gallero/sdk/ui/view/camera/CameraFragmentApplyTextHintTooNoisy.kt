/*
 * Copies the String under params.key in the fragment's cameraConfiguration into
 * cameraView.hintTooNoisy when invoked.
 */
package io.gallero.sdk.ui.view.camera

import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfigurationParams

class CameraFragmentApplyTextHintTooNoisy(private val fragment: CameraFragment, private val params: DocumentScannerConfigurationParams) : (Any) -> Unit {
            override operator fun invoke(receiver: Any) {
                with (fragment) {
                    // The receiver argument is unused, and a value that is not a String makes the
                    // cast throw.
                    cameraView.hintTooNoisy = cameraConfiguration.get(params.key) as String
                }
            }
        }
