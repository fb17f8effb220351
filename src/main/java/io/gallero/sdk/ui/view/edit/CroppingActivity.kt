/*
 * Hosts the polygon-editing fragment used to crop a page. newIntent packs the configuration
 * entries into a nested bundle. onCreate unpacks the recognised keys into a map for a newly
 * created fragment. closeSnapping returns the edited page to the caller as an OK result.
 */
package io.gallero.sdk.ui.view.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import io.gallero.sdk.R
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.edit.EditPolygonPresenter.FinishEdit
import io.gallero.sdk.ui.view.edit.configuration.CroppingConfiguration
import io.gallero.sdk.ui.view.edit.configuration.CroppingConfigurationParams

class CroppingActivity : BaseActivity(), HasComponent {


    companion object {

        @JvmStatic
        fun newIntent(context: Context, croppingConfiguration: CroppingConfiguration): Intent {
            val intent = Intent(context, CroppingActivity::class.java)
            val bundle = Bundle()
            // Each value is stored with putSerializable, so every configuration value must be
            // serializable.
            for ((key, value) in croppingConfiguration.editPolygonConfiguration) {
                bundle.putSerializable(key, value)
            }
            intent.putExtra("CUSTOM_CONFIGURATION", bundle)
            return intent
        }
    }

    lateinit private var editPolygonFragment: EditPolygonFragment
    override fun getComponent(): SDKUIComponent = sdkUIComponent


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_layout)

        // The fragment is created and configured only on a fresh start. After recreation the
        // framework restores it, so it is looked up by the same tag instead, and adding another
        // would stack a second fragment in the container.
        if (savedInstanceState == null) {
            editPolygonFragment = EditPolygonFragment()
            if (intent.hasExtra("CUSTOM_CONFIGURATION")) {
                val bundle = intent
                        .getBundleExtra("CUSTOM_CONFIGURATION")
                val map = hashMapOf<Any?, Any?>()
                // Keys not listed in CroppingConfigurationParams are ignored, so an entry written
                // by newIntent reaches the fragment only if its key matches one of these.
                for (configParam in CroppingConfigurationParams.values()) {
                    if (bundle.containsKey(configParam.key)) {
                        val value: Any = bundle.get(configParam.key)
                        map[configParam.key] = value
                    }
                }
                editPolygonFragment.setConfiguration(map)
            }

            addFragment(R.id.fragmentContainer, editPolygonFragment, "EditPolygonFragmentTAG")
        } else {
            editPolygonFragment = supportFragmentManager.findFragmentByTag("EditPolygonFragmentTAG") as EditPolygonFragment
        }
    }


    fun closeSnapping(finishEdit: FinishEdit) {
        val data = Intent()
        // The cast fails at run time if the page is not Parcelable. The caller reads the page back
        // under EDITED_PAGE_EXTRA.
        data.putExtra("EDITED_PAGE_EXTRA", finishEdit.page as Parcelable)
        setResult(Activity.RESULT_OK, data)
        finish()
    }
}
