/*
 * Sets the flash_text_view label in cameraView to the String stored under params.key in the
 * fragment's cameraConfiguration.
 */
package io.gallero.sdk.ui.view.camera

import android.widget.TextView
import io.gallero.sdk.R
import io.gallero.sdk.ui.utils.CheckableTextView
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfigurationParams

class CameraFragmentApplyFlashButtonTitle(private val fragment: CameraFragment, private val params: DocumentScannerConfigurationParams) : (Any) -> Unit {
            override operator fun invoke(receiver: Any) {
                // with(fragment) makes cameraView and cameraConfiguration resolve against the
                // captured fragment and not against this object.
                with (fragment) {
                    val view: TextView = cameraView.findViewById<CheckableTextView>(R.id.flash_text_view)
                    view.text = cameraConfiguration.get(params.key) as String
                }
            }
        }
