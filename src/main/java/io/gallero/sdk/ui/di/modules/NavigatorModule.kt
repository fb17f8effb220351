/*
 * Hands out the Navigator owned by the given Navigable for injection elsewhere.
 */
package io.gallero.sdk.ui.di.modules

import io.gallero.sdk.ui.utils.navigator.Navigable
import io.gallero.sdk.ui.utils.navigator.Navigator

class NavigatorModule(private val navigable: Navigable) {
    fun providesNavigator(): Navigator = navigable.navigator
}
