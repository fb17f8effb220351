/*
 * Declares one inject method that takes an MRZCameraFragment.
 */
package io.gallero.sdk.ui.di.components

import io.gallero.sdk.ui.view.mrz.MRZCameraFragment

interface MRZCameraComponent {
    fun inject(mrzCameraFragment: MRZCameraFragment)
}
