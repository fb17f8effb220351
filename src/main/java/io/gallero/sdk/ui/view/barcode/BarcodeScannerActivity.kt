/*
 * Hosts BarcodeCameraFragment, hands it scanner configuration from the launching intent and
 * forwards permission and result calls to it. newIntent packs each configuration entry into a
 * bundle stored under "CUSTOM_CONFIGURATION". onCreate reads back only the keys listed in
 * BarcodeScannerConfigurationParams into a map for the fragment. On recreation, the existing
 * fragment is found by its tag instead of being built again.
 */
package io.gallero.sdk.ui.view.barcode

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import io.gallero.sdk.R
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerConfiguration
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerConfigurationParams
import io.gallero.sdk.ui.view.base.BaseActivity
import java.io.Serializable
import java.util.HashMap

class BarcodeScannerActivity : BaseActivity(), HasComponent {

    private lateinit var barcodeCameraFragment: BarcodeCameraFragment

    override fun getComponent(): SDKUIComponent = sdkUIComponent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_barcode_camera)

        // The fragment is created and added only on first creation. After a restore, the fragment
        // manager already holds it, so a second add would place a duplicate.
        if (savedInstanceState == null) {
            barcodeCameraFragment = BarcodeCameraFragment()
            if (intent.hasExtra("CUSTOM_CONFIGURATION")) {
                val bundle = intent.getBundleExtra("CUSTOM_CONFIGURATION")
                val configurationMap = HashMap<String, Any>()
                // Bundle keys not named in BarcodeScannerConfigurationParams are dropped, and
                // params missing from the bundle are left out of the map.
                BarcodeScannerConfigurationParams.values()
                        .filter { bundle.containsKey(it.key) }
                        .forEach { configurationMap[it.key] = bundle.get(it.key) }
                barcodeCameraFragment.setConfiguration(configurationMap)
            }
            addFragment(R.id.fragmentContainer, barcodeCameraFragment, "BarcodeCameraFragmentTAG")
        } else {
            // Depends on the same tag used in addFragment above; renaming one without the other
            // makes this lookup fail.
            barcodeCameraFragment = supportFragmentManager.findFragmentByTag("BarcodeCameraFragmentTAG") as BarcodeCameraFragment
        }
    }

    fun openPermissionSettings() {
        // Opens the system details screen for this package, where the user can grant the camera
        // permission by hand.
        val detailsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
        detailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(detailsIntent)
    }

    fun onCancelScanning() {
        // Cancellation returns no data to the caller.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    fun requestCameraPermission() {
        barcodeCameraFragment.requestCameraPermission()
    }

    fun finishWithResult(barcodeScanningResult: BarcodeScanningResult) {
        // Delivering the result is left to the fragment.
        barcodeCameraFragment.finishWithResult(barcodeScanningResult)
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context, scannerConfiguration: BarcodeScannerConfiguration): Intent {
            val intent = Intent(context, BarcodeScannerActivity::class.java)
            val bundle = Bundle()
            scannerConfiguration.barcodeCameraConfiguration
                    .forEach { bundle.putSerializable(it.key, it.value as Serializable) }
            intent.putExtra("CUSTOM_CONFIGURATION", bundle)
            return intent
        }
    }
}
