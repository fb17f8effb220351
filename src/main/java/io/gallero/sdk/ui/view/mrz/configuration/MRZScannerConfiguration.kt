/*
 * Collects MRZ scanner options into a Parcelable object, so they can travel in an Intent or Bundle
 * to the scanner screen. Each setter writes one entry into the single map, under its
 * MRZScannerConfigurationParams key, and the object keeps nothing else. Setters can be called in
 * any order. Options never set stay out of the map, so readers must supply their own defaults.
 */
package io.gallero.sdk.ui.view.mrz.configuration

import android.os.Parcelable
import android.support.annotation.ColorInt

import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode

import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue

@Parcelize
class MRZScannerConfiguration(

    /**
     * Holds only options passed to the setters below, keyed by MRZScannerConfigurationParams
     * keys; unset options are absent. Values differ in type, so readers must cast by key. Setting
     * an option again overwrites it.
     */
    val mrzCameraConfiguration: MutableMap<String, @RawValue Any> = HashMap()
) : Parcelable {

    /**
     * General UI configuration fields
     */
    fun setFlashEnabled(enabled: Boolean) {
        // The Boolean is stored boxed, and a reader must cast it back by key.
        mrzCameraConfiguration[MRZScannerConfigurationParams.FLASH_ENABLED.key] = enabled
    }

    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        mrzCameraConfiguration[MRZScannerConfigurationParams.ORIENTATION_LOCK_MODE.key] = cameraOrientationMode
    }

    fun setSuccessBeepEnabled(enabled: Boolean) {
        mrzCameraConfiguration[MRZScannerConfigurationParams.SUCCESS_BEEP_ENABLED.key] = enabled
    }

    fun setTopBarBackgroundColor(@ColorInt color: Int) {
        // Colours go in as packed ARGB ints, as @ColorInt marks, with no check on their value.
        mrzCameraConfiguration[MRZScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR.key] = color
    }

    fun setTopBarButtonsColor(@ColorInt color: Int) {
        mrzCameraConfiguration[MRZScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] = color
    }

    fun setCameraOverlayColor(@ColorInt color: Int) {
        mrzCameraConfiguration[MRZScannerConfigurationParams.CAMERA_OVERLAY_COLOR.key] = color
    }

    /**
     * Configuration fields for the MRZ Camera Overlay
     */
    fun setFinderWidth(width: Int) {
        // Sizes are stored as given, so zero or negative values are not rejected.
        mrzCameraConfiguration[MRZScannerConfigurationParams.FINDER_WIDTH.key] = width
    }

    fun setFinderHeight(height: Int) {
        mrzCameraConfiguration[MRZScannerConfigurationParams.FINDER_HEIGHT.key] = height
    }

    fun setFinderLineWidth(width: Int) {
        mrzCameraConfiguration[MRZScannerConfigurationParams.FINDER_LINE_WIDTH.key] = width
    }

    fun setFinderLineColor(@ColorInt color: Int) {
        mrzCameraConfiguration[MRZScannerConfigurationParams.FINDER_LINE_COLOR.key] = color
    }

    fun setFinderTextHintColor(@ColorInt color: Int) {
        mrzCameraConfiguration[MRZScannerConfigurationParams.FINDER_TEXT_HINT_COLOR.key] = color
    }

    fun setCancelButtonTitle(cancelButtonTitle: String) {
        // Texts are stored verbatim, and the non-null parameter type keeps null out of the map.
        mrzCameraConfiguration[MRZScannerConfigurationParams.CANCEL_BUTTON_TITLE.key] = cancelButtonTitle
    }

    fun setFinderTextHint(finderTextHint: String) {
        mrzCameraConfiguration[MRZScannerConfigurationParams.FINDER_TEXT_HINT.key] = finderTextHint
    }

    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        mrzCameraConfiguration[MRZScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT.key] = enableCameraExplanationText
    }

    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        mrzCameraConfiguration[MRZScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE.key] = enableCameraButtonTitle
    }
}
