/*
 * Hosts `MRZCameraFragment` and passes it the scanner configuration. `newIntent` copies the
 * configuration map into a bundle stored under `"CUSTOM_CONFIGURATION"`. `onCreate` reads back
 * only the keys named by `MRZScannerConfigurationParams` and hands them to a new fragment. When
 * the activity is recreated, the existing fragment is found by its tag instead. The remaining
 * methods either forward to the fragment or handle cancelling and opening the settings screen.
 */
package io.gallero.sdk.ui.view.mrz

import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.net.Uri
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sdk.R
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.mrz.configuration.MRZScannerConfiguration
import io.gallero.sdk.ui.view.mrz.configuration.MRZScannerConfigurationParams
import java.io.Serializable

class MRZScannerActivity : BaseActivity(), HasComponent {

    /**
     * Set in `onCreate` on both paths, either newly created or looked up by tag.
     */
    private lateinit var mrzCameraFragment: MRZCameraFragment

    public override fun getComponent(): SDKUIComponent = sdkUIComponent

    companion object {
        @JvmStatic
        fun newIntent(context: Context, scannerConfiguration: MRZScannerConfiguration): Intent {
            val intent = Intent(context, MRZScannerActivity::class.java)
            val bundle = Bundle()
            scannerConfiguration.mrzCameraConfiguration.entries.forEach {
                // Every value must be `Serializable`; any other value makes the cast throw
                // `ClassCastException`.
                bundle.putSerializable(it.key, it.value as Serializable)
            }
            intent.putExtra("CUSTOM_CONFIGURATION", bundle)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mrz_camera)

        // On recreation the fragment manager has already restored the fragment, so adding a new
        // one here would create a duplicate.
        if (savedInstanceState == null) {
            mrzCameraFragment = MRZCameraFragment()

            if (intent.hasExtra("CUSTOM_CONFIGURATION")) {
                val bundleExtra = intent.getBundleExtra("CUSTOM_CONFIGURATION")
                val configurationMap = HashMap<String, Any>()
                // Only recognised parameter keys are copied. For example, a bundle holding two
                // known keys and one unknown key yields a map with two entries.
                MRZScannerConfigurationParams.values()
                        .filter { bundleExtra.containsKey(it.key) }
                        .forEach { configurationMap[it.key] = bundleExtra[it.key] }
                mrzCameraFragment.setConfiguration(configurationMap)
            }
            addFragment(R.id.fragmentContainer, mrzCameraFragment, "MRZCameraFragmentTAG")
        } else {
            // The tag must match the one used in `addFragment`; if no fragment is found, the cast
            // of null throws.
            mrzCameraFragment = supportFragmentManager.findFragmentByTag(
                    "MRZCameraFragmentTAG") as MRZCameraFragment
        }
    }

    fun openPermissionSettings() {
        // Opens this app's details screen in system settings, where the user can grant the camera
        // permission by hand.
        val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null))
        intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    fun onCancelScanning() {
        // Reports cancellation to the caller and then closes the activity.
        setResult(RESULT_CANCELED)
        finish()
    }

    fun requestCameraPermission() {
        mrzCameraFragment.requestCameraPermission()
    }

    fun finishWithResult(mrzRecognitionResult: MRZRecognitionResult) {
       mrzCameraFragment.finishWithResult(mrzRecognitionResult)
    }


}
