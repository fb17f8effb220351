/*
 * Writes the String under params.key in the fragment's cameraConfiguration onto the
 * enableCameraBtn button found in cameraView, replacing its title each time it is invoked.
 */
package io.gallero.sdk.ui.view.camera

import android.widget.Button
import io.gallero.sdk.R
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfigurationParams

class CameraFragmentApplyEnableCameraButtonTitle(private val fragment: CameraFragment, private val params: DocumentScannerConfigurationParams) : (Any) -> Unit {
            override operator fun invoke(receiver: Any) {
                with (fragment) {
                    // If the id is missing, the lookup gives null and the non-null declaration
                    // fails.
                    val view: Button = cameraView.findViewById(R.id.enableCameraBtn)
                    view.text = cameraConfiguration.get(params.key) as String
                }
            }
        }
