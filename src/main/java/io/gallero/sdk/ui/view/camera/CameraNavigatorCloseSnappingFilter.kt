/*
 * Predicate that accepts only CameraPresenter.CloseSnapping values; null or any other value gives
 * false.
 */
package io.gallero.sdk.ui.view.camera

import fj.F

internal object CameraNavigatorCloseSnappingFilter : F<Any?, Boolean> {
    override fun f(intent: Any?): Boolean {
        return intent is CameraPresenter.CloseSnapping
    }
}
