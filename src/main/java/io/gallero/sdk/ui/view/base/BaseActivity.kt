/*
 * Base activity that lazily builds a UI dependency component from the SDK component, and adds
 * fragments to a container with one committed transaction per call.
 */
package io.gallero.sdk.ui.view.base

import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.RXModule

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Built on first access and then reused; it needs application, so it should be read no earlier
     * than onCreate.
     */
    protected val sdkUIComponent: SDKUIComponent by lazy {
        val sdkComponent = GalleroSDK(application).sdkComponent
        DaggerSDKUIComponent.builder()
                .rXModule(RXModule())
                .sdkComponent(sdkComponent)
                .build()

    }

    protected fun addFragment(containerViewId: Int, fragment: Fragment, tag: String) {
        val transaction = supportFragmentManager.beginTransaction()
        if (tag == "") {
            transaction.add(containerViewId, fragment)
        } else {
            transaction.add(containerViewId, fragment, tag)
        }
        transaction.commit()
    }
}
