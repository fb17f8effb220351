/*
 * Fragment base that gets the host activity's component through HasComponent and casts it to the
 * caller's type; a wrong type throws ClassCastException.
 */
package io.gallero.sdk.ui.view.base

import android.support.v4.app.Fragment
import io.gallero.sdk.ui.di.HasComponent

abstract class BaseFragment : Fragment() {

    protected fun <C> getSDKUIComponent(componentType: Class<C>): C {
        return componentType.cast((activity as HasComponent).getComponent())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
