/*
 * Sets the camera_permission_description text view inside cameraView to the String stored under
 * params.key in the fragment's cameraConfiguration.
 */
package io.gallero.sdk.ui.view.camera

import android.widget.TextView
import io.gallero.sdk.R
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfigurationParams

class CameraFragmentApplyEnableCameraExplanationText(private val fragment: CameraFragment, private val params: DocumentScannerConfigurationParams) : (Any) -> Unit {
            override operator fun invoke(receiver: Any) {
                with (fragment) {
                    val view: TextView = cameraView.findViewById(R.id.camera_permission_description)
                    // This runs on every invoke, so the latest configured value overwrites
                    // whatever text is shown.
                    view.text = cameraConfiguration.get(params.key) as String
                }
            }
        }
