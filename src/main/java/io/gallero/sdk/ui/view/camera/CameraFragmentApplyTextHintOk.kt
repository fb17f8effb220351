/*
 * Copies the String under params.key in the fragment's cameraConfiguration into
 * cameraView.hintDontMove when invoked.
 */
package io.gallero.sdk.ui.view.camera

import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfigurationParams

class CameraFragmentApplyTextHintOk(private val fragment: CameraFragment, private val params: DocumentScannerConfigurationParams) : (Any) -> Unit {
            override operator fun invoke(receiver: Any) {
                with (fragment) {
                    // The configured value goes to hintDontMove, and the cast throws for
                    // non-String values.
                    cameraView.hintDontMove = cameraConfiguration.get(params.key) as String
                }
            }
        }
