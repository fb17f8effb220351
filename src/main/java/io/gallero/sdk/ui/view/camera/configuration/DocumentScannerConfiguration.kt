/*
 * Collects the document scanner's settings in one string-keyed map so that the whole set can be
 * passed as a single Parcelable. Every setter stores one value under the key of a
 * DocumentScannerConfigurationParams constant, so settings can be applied in any order and a
 * repeated call overwrites the earlier value. Only setImageScale changes its input before storing
 * it; all other values go in exactly as given. A setting that was never set has no entry in the
 * map at all, so any reader has to handle a missing key.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.ColorInt

import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode

import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue

import net.syvodor.snap.camera.CameraPreviewMode

import kotlin.math.max
import kotlin.math.min

/**
 * Parcelize generates the Parcelable code from the constructor property. Because the map values
 * are marked RawValue, they are written with Parcel's generic value methods, so each stored object
 * must be of a type Parcel can handle at runtime or writing the configuration fails. A map passed
 * to the constructor is kept by reference rather than copied, so the setters also change the
 * caller's map. The default is a new empty HashMap.
 */
@Parcelize
class DocumentScannerConfiguration(
    val cameraConfiguration: MutableMap<String, @RawValue Any> = HashMap()
) : Parcelable {

    /**
     * Each setter is a single map write keyed by the constant's key string. Calling it again
     * replaces the value, and booleans are stored boxed as Boolean.
     */
    fun setAutoSnappingEnabled(enabled: Boolean) {
        cameraConfiguration[DocumentScannerConfigurationParams.AUTO_SNAPPING_ENABLED.key] = enabled
    }

    fun setFlashEnabled(enabled: Boolean) {
        cameraConfiguration[DocumentScannerConfigurationParams.FLASH_ENABLED.key] = enabled
    }

    fun setMultiPageEnabled(enabled: Boolean) {
        cameraConfiguration[DocumentScannerConfigurationParams.MULTI_PAGE_ENABLED.key] = enabled
    }

    /**
     * Sensitivity is stored as a Float, while the two accepted scores below are stored as Double,
     * so a reader must cast each key to the matching type. No range is enforced here.
     */
    fun setAutoSnappingSensitivity(sensitivity: Float) {
        cameraConfiguration[DocumentScannerConfigurationParams.AUTO_SNAPPING_SENSITIVITY.key] = sensitivity
    }

    /**
     * The preview mode and orientation mode objects are stored by reference. Like every value
     * here, they must be writable by Parcel for the configuration to be parcelled.
     */
    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
        cameraConfiguration[DocumentScannerConfigurationParams.CAMERA_PREVIEW_MODE.key] = cameraPreviewMode
    }

    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        cameraConfiguration[DocumentScannerConfigurationParams.ORIENTATION_LOCK_MODE.key] = cameraOrientationMode
    }

    fun setIgnoreBadAspectRatio(enabled: Boolean) {
        cameraConfiguration[DocumentScannerConfigurationParams.IGNORE_BAD_ASPECT_RATIO.key] = enabled
    }

    /**
     * The score is stored unchanged as a Double with no bounds check, unlike the image scale
     * below.
     */
    fun setAcceptedAngleScore(score: Double) {
        cameraConfiguration[DocumentScannerConfigurationParams.ACCEPTED_ANGLE_SCORE.key] = score
    }

    fun setAcceptedSizeScore(score: Double) {
        cameraConfiguration[DocumentScannerConfigurationParams.ACCEPTED_SIZE_SCORE.key] = score
    }

    /**
     * Clamps the scale into the range 0 to 1 before storing it: 1.5 becomes 1.0, -0.2 becomes 0.0,
     * and 0.4 stays 0.4. NaN passes through, because max(0f, NaN) and min(NaN, 1f) both return
     * NaN.
     */
    fun setImageScale(scale: Float) {
        cameraConfiguration[DocumentScannerConfigurationParams.IMAGE_SCALE.key] = min(max(0f, scale), 1f)
    }

    /**
     * Color setters store the packed ARGB int as given. The OK variants use keys separate from the
     * plain ones, so setting one leaves the other untouched.
     */
    fun setPolygonColor(@ColorInt color: Int) {
        cameraConfiguration[DocumentScannerConfigurationParams.POLYGON_COLOR.key] = color
    }

    fun setPolygonColorOK(@ColorInt color: Int) {
        cameraConfiguration[DocumentScannerConfigurationParams.POLYGON_COLOR_OK.key] = color
    }

    /**
     * The width is stored as a plain Int with no unit conversion or range check, so zero or
     * negative widths are kept as given.
     */
    fun setPolygonLineWidth(width: Int) {
        cameraConfiguration[DocumentScannerConfigurationParams.POLYGON_LINE_WIDTH.key] = width
    }

    fun setPolygonBackgroundColor(@ColorInt color: Int) {
        cameraConfiguration[DocumentScannerConfigurationParams.POLYGON_BACKGROUND_COLOR.key] = color
    }

    fun setPolygonBackgroundColorOK(@ColorInt color: Int) {
        cameraConfiguration[DocumentScannerConfigurationParams.POLYGON_BACKGROUND_COLOR_OK.key] = color
    }

    fun setShutterButtonAutoOuterColor(@ColorInt color: Int) {
        cameraConfiguration[DocumentScannerConfigurationParams.SHUTTER_BUTTON_AUTO_OUTER_COLOR.key] = color
    }

    fun setShutterButtonAutoInnerColor(@ColorInt color: Int) {
        cameraConfiguration[DocumentScannerConfigurationParams.SHUTTER_BUTTON_AUTO_INNER_COLOR.key] = color
    }

    fun setShutterButtonManualOuterColor(@ColorInt color: Int) {
        cameraConfiguration[DocumentScannerConfigurationParams.SHUTTER_BUTTON_MANUAL_OUTER_COLOR.key] = color
    }

    fun setShutterButtonManualInnerColor(@ColorInt color: Int) {
        cameraConfiguration[DocumentScannerConfigurationParams.SHUTTER_BUTTON_MANUAL_INNER_COLOR.key] = color
    }

    fun setUserGuidanceBackgroundColor(@ColorInt color: Int) {
        cameraConfiguration[DocumentScannerConfigurationParams.USER_GUIDANCE_BACKGROUND_COLOR.key] = color
    }

    fun setUserGuidanceTextColor(@ColorInt color: Int) {
        cameraConfiguration[DocumentScannerConfigurationParams.USER_GUIDANCE_TEXT_COLOR.key] = color
    }

    fun setTopBarBackgroundColor(@ColorInt color: Int) {
        cameraConfiguration[DocumentScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR.key] = color
    }

    fun setTopBarButtonsActiveColor(@ColorInt color: Int) {
        cameraConfiguration[DocumentScannerConfigurationParams.TOP_BAR_BUTTONS_ACTIVE_COLOR.key] = color
    }

    fun setTopBarButtonsInactiveColor(@ColorInt color: Int) {
        cameraConfiguration[DocumentScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] = color
    }

    fun setBottomBarBackgroundColor(@ColorInt color: Int) {
        cameraConfiguration[DocumentScannerConfigurationParams.BOTTOM_BAR_BACKGROUND_COLOR.key] = color
    }

    fun setBottomBarButtonsColor(@ColorInt color: Int) {
        cameraConfiguration[DocumentScannerConfigurationParams.BOTTOM_BAR_BUTTONS_COLOR.key] = color
    }

    fun setCameraBackgroundColor(@ColorInt color: Int) {
        cameraConfiguration[DocumentScannerConfigurationParams.CAMERA_BACKGROUND_COLOR.key] = color
    }

    /**
     * Hidden flags use their own keys, separate from the matching enabled flags above, so hiding a
     * button does not change whether its feature is turned on in this map.
     */
    fun setMultiPageButtonHidden(hidden: Boolean) {
        cameraConfiguration[DocumentScannerConfigurationParams.MULTI_PAGE_BUTTON_HIDDEN.key] = hidden
    }

    fun setFlashButtonHidden(hidden: Boolean) {
        cameraConfiguration[DocumentScannerConfigurationParams.FLASH_BUTTON_HIDDEN.key] = hidden
    }

    fun setAutoSnappingButtonHidden(hidden: Boolean) {
        cameraConfiguration[DocumentScannerConfigurationParams.AUTO_SNAPPING_BUTTON_HIDDEN.key] = hidden
    }

    /**
     * Text setters store the given string unchanged, with no trimming or length check. Most of
     * their keys are spelled with a leading capital letter.
     */
    fun setCancelButtonTitle(cancelButtonTitle: String) {
        cameraConfiguration[DocumentScannerConfigurationParams.CANCEL_BUTTON_TITLE.key] = cancelButtonTitle
    }

    fun setPageCounterButtonTitle(pageCounterButtonTitle: String) {
        cameraConfiguration[DocumentScannerConfigurationParams.PAGE_COUNTER_BUTTON_TITLE.key] = pageCounterButtonTitle
    }

    fun setTextHintOK(textHintDontMove: String) {
        cameraConfiguration[DocumentScannerConfigurationParams.TEXT_HINT_OK.key] = textHintDontMove
    }

    fun setTextHintTooSmall(textHintTooSmall: String) {
        cameraConfiguration[DocumentScannerConfigurationParams.TEXT_HINT_TOO_SMALL.key] = textHintTooSmall
    }

    fun setTextHintBadAngles(textBadAngles: String) {
        cameraConfiguration[DocumentScannerConfigurationParams.TEXT_HINT_BAD_ANGLES.key] = textBadAngles
    }

    fun setTextHintBadAspectRatio(textHintBadAspectRatio: String) {
        cameraConfiguration[DocumentScannerConfigurationParams.TEXT_HINT_BAD_ASPECT_RATIO.key] = textHintBadAspectRatio
    }

    fun setTextHintNothingDetected(textHintNothingDetected: String) {
        cameraConfiguration[DocumentScannerConfigurationParams.TEXT_HINT_NOTHING_DETECTED.key] = textHintNothingDetected
    }

    fun setTextHintTooNoisy(textHintTooNoisy: String) {
        cameraConfiguration[DocumentScannerConfigurationParams.TEXT_HINT_TOO_NOISY.key] = textHintTooNoisy
    }

    fun setTextHintTooDark(textHintTooDark: String) {
        cameraConfiguration[DocumentScannerConfigurationParams.TEXT_HINT_TOO_DARK.key] = textHintTooDark
    }

    fun setMultiPageButtonTitle(multiPageButtonTitle: String) {
        cameraConfiguration[DocumentScannerConfigurationParams.MULTI_PAGE_BUTTON_TITLE.key] = multiPageButtonTitle
    }

    fun setFlashButtonTitle(flashButtonTitle: String) {
        cameraConfiguration[DocumentScannerConfigurationParams.FLASH_BUTTON_TITLE.key] = flashButtonTitle
    }

    fun setAutoSnappingButtonTitle(autoSnappingButtonTitle: String) {
        cameraConfiguration[DocumentScannerConfigurationParams.AUTO_SNAPPING_BUTTON_TITLE.key] = autoSnappingButtonTitle
    }

    /**
     * Like every other setter, this one returns nothing, so calls cannot be chained. Finish
     * configuring before the object is parcelled, because later changes to this instance are not
     * seen by a copy that was already parcelled.
     */
    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        cameraConfiguration[DocumentScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT.key] = enableCameraExplanationText
    }

    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        cameraConfiguration[DocumentScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE.key] = enableCameraButtonTitle
    }
}
