/*
 * Sets the multi_page_text label in cameraView to the String stored under params.key in the
 * fragment's cameraConfiguration.
 */
package io.gallero.sdk.ui.view.camera

import android.widget.TextView
import io.gallero.sdk.R
import io.gallero.sdk.ui.utils.CheckableTextView
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfigurationParams

class CameraFragmentApplyMultiPageButtonTitle(private val fragment: CameraFragment, private val params: DocumentScannerConfigurationParams) : (Any) -> Unit {
            override operator fun invoke(receiver: Any) {
                with (fragment) {
                    // The CheckableTextView type argument only types the lookup, and the result is
                    // then handled as a plain TextView.
                    val view: TextView = cameraView.findViewById<CheckableTextView>(R.id.multi_page_text)
                    view.text = cameraConfiguration.get(params.key) as String
                }
            }
        }
