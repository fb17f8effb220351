/*
 * Hosts a self-contained camera fragment and returns its snapped pages to the calling activity.
 * newIntent copies each camera configuration entry into a Bundle stored under
 * "CUSTOM_CONFIGURATION". On first creation, onCreate reads that Bundle back, keeps only keys that
 * match DocumentScannerConfigurationParams, and hands the resulting map to the fragment before
 * adding it. On recreation the fragment is looked up by its tag instead. The result is either
 * RESULT_CANCELED or RESULT_OK with the pages under "SNAPPED_PAGE_EXTRA".
 */
package io.gallero.sdk.ui.view.camera

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import io.gallero.sdk.R
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfiguration
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfigurationParams
import java.io.Serializable

class DocumentScannerActivity : BaseActivity(), HasComponent {

    // The CameraFragment is self-contained and is instantiated here to display itself.
    private lateinit var cameraFragment: CameraFragment

    override fun getComponent(): SDKUIComponent {
        return sdkUIComponent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)
        if (savedInstanceState == null) {
            // only create fragment on start
            // fragment is automatically restored on rotation by Android
            cameraFragment = CameraFragment()
            if (intent.hasExtra("CUSTOM_CONFIGURATION")) {
                val bundle = intent.getBundleExtra("CUSTOM_CONFIGURATION")
                val map: Map<String, Any> = HashMap<String, Any>().apply {
                    // Unknown keys are dropped; a bundle holding one param key and one other key
                    // gives a one-entry map.
                    DocumentScannerConfigurationParams.values().filter { bundle.containsKey(it.key) }.forEach {
                        this[it.key] = bundle[it.key]
                    }
                }
                cameraFragment.setConfiguration(map)
            }
            addFragment(R.id.fragmentContainer, cameraFragment, "CameraFragmentTAG")
        } else {
            // This tag must match the one passed to addFragment above, because the cast throws if
            // no fragment is found.
            cameraFragment = supportFragmentManager.findFragmentByTag("CameraFragmentTAG") as CameraFragment
        }
    }

    /**
     * Opens the system settings page of this app.
     */
    fun openPermissionSettings() {
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", packageName, null)
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    fun onCancelSnapping() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * Returns the snapped pages as the activity result and closes the scanner.
     */
    fun closeSnapping(closeSnapping: CameraPresenter.CloseSnapping) {
        val intent = Intent()
        // The list is converted to an array so it can be stored as a single extra.
        intent.putExtra("SNAPPED_PAGE_EXTRA", closeSnapping.snappedPages.toTypedArray())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    fun requestCameraPermission() {
        // Relies on onCreate having assigned cameraFragment, since it is lateinit.
        cameraFragment.requestCameraPermission()
    }

    companion object {

        @JvmStatic
        fun newIntent(context: Context, documentScannerConfiguration: DocumentScannerConfiguration): Intent {
            val intent = Intent(context, DocumentScannerActivity::class.java)
            val bundle = Bundle()
            for ((key, value) in documentScannerConfiguration.cameraConfiguration) {
                // Every configuration value must be Serializable or null, or this cast throws.
                bundle.putSerializable(key, value as Serializable?)
            }
            intent.putExtra("CUSTOM_CONFIGURATION", bundle)
            return intent
        }
    }
}
