/*
 * Copies the String under params.key in the fragment's cameraConfiguration into
 * cameraView.hintTooDark when invoked.
 */
package io.gallero.sdk.ui.view.camera

import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfigurationParams

class CameraFragmentApplyTextHintTooDark(private val fragment: CameraFragment, private val params: DocumentScannerConfigurationParams) : (Any) -> Unit {
            override operator fun invoke(receiver: Any) {
                with (fragment) {
                    // The cast throws if the stored value is null or not a String.
                    cameraView.hintTooDark = cameraConfiguration.get(params.key) as String
                }
            }
        }
