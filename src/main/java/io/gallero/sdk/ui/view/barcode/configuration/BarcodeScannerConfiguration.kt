/*
 * Collects barcode scanner settings in one string-keyed map, with each setter writing its argument
 * under the key of the matching BarcodeScannerConfigurationParams constant. The map is the only
 * state, and @Parcelize makes the whole object Parcelable, so all settings can be passed in a
 * Parcel as one value. Settings that were never set stay absent from the map, and setting one
 * again replaces the earlier value.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import android.os.Parcelable
import android.support.annotation.ColorInt

import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode

import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue

@Parcelize
class BarcodeScannerConfiguration(

    val barcodeCameraConfiguration: MutableMap<String, @RawValue Any> = HashMap()
) : Parcelable {

    /**
     * General UI configuration fields
     */
    fun setBarcodeFormatsFilter(barcodeFormat: ArrayList<BarcodeFormat>) {
        // The list is put into the map by reference, so later edits the caller makes to it are
        // seen through the map.
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.BARCODE_FORMATS_FILTER.key] = barcodeFormat
    }

    fun setFlashEnabled(enabled: Boolean) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.FLASH_ENABLED.key] = enabled
    }

    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.ORIENTATION_LOCK_MODE.key] = cameraOrientationMode
    }

    fun setSuccessBeepEnabled(enabled: Boolean) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.SUCCESS_BEEP_ENABLED.key] = enabled
    }

    fun setTopBarBackgroundColor(@ColorInt color: Int) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR.key] = color
    }

    fun setTopBarButtonsColor(@ColorInt color: Int) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] = color
    }

    fun setCameraOverlayColor(@ColorInt color: Int) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.CAMERA_OVERLAY_COLOR.key] = color
    }

    /**
     * Configuration fields for Barcode Camera Overlay
     */
    fun setFinderWidth(width: Int) {
        // Finder sizes are stored exactly as given, with no range or sign check made here.
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.FINDER_WIDTH.key] = width
    }

    fun setFinderHeight(height: Int) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.FINDER_HEIGHT.key] = height
    }

    fun setFinderLineWidth(width: Int) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.FINDER_LINE_WIDTH.key] = width
    }

    fun setFinderLineColor(@ColorInt color: Int) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.FINDER_LINE_COLOR.key] = color
    }

    fun setFinderTextHintColor(@ColorInt color: Int) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.FINDER_TEXT_HINT_COLOR.key] = color
    }

    /**
     * Text values are stored as given, with no trimming or validation.
     */
    fun setCancelButtonTitle(cancelButtonTitle: String) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.CANCEL_BUTTON_TITLE.key] = cancelButtonTitle
    }

    fun setFinderTextHint(finderTextHint: String) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.FINDER_TEXT_HINT.key] = finderTextHint
    }

    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT.key] = enableCameraExplanationText
    }

    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE.key] = enableCameraButtonTitle
    }
}
