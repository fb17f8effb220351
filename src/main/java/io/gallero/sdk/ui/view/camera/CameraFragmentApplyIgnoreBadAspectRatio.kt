/*
 * Passes the Boolean stored under params.key in cameraConfiguration to
 * cameraView.setIgnoreBadAspectRatio each time it is invoked.
 */
package io.gallero.sdk.ui.view.camera

import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfigurationParams

class CameraFragmentApplyIgnoreBadAspectRatio(private val fragment: CameraFragment, private val params: DocumentScannerConfigurationParams) : (Any) -> Unit {
            override operator fun invoke(receiver: Any) {
                with (fragment) {
                    // A value that is not a Boolean, or a null value, makes the cast throw.
                    cameraView.setIgnoreBadAspectRatio(cameraConfiguration.get(params.key) as Boolean)
                }
            }
        }
