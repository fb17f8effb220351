/*
 * Declares one inject method that takes a BarcodeCameraFragment.
 */
package io.gallero.sdk.ui.di.components

import io.gallero.sdk.ui.view.barcode.BarcodeCameraFragment

interface BarcodeCameraComponent {
    fun inject(barcodeCameraFragment: BarcodeCameraFragment)
}
