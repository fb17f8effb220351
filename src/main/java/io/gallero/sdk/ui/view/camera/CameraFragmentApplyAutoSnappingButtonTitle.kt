/*
 * Sets the text of the automatic_text label inside cameraView to the String stored under
 * params.key in the fragment's cameraConfiguration, each time it is invoked.
 */
package io.gallero.sdk.ui.view.camera

import android.widget.TextView
import io.gallero.sdk.R
import io.gallero.sdk.ui.utils.CheckableTextView
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfigurationParams

class CameraFragmentApplyAutoSnappingButtonTitle(private val fragment: CameraFragment, private val params: DocumentScannerConfigurationParams) : (Any) -> Unit {
            override operator fun invoke(receiver: Any) {
                with (fragment) {
                    // The view is looked up as CheckableTextView, but only its TextView text
                    // property is used.
                    val view: TextView = cameraView.findViewById<CheckableTextView>(R.id.automatic_text)
                    view.text = cameraConfiguration.get(params.key) as String
                }
            }
        }
