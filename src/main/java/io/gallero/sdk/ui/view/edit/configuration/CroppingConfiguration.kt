/*
 * Collects cropping-screen options in one map that travels as a Parcelable: each setter writes one
 * value under its CroppingConfigurationParams key, and a reader has to use the same keys to find
 * it. Calling a setter twice keeps only the last value, and options never set are simply absent
 * from the map.
 */
package io.gallero.sdk.ui.view.edit.configuration

import android.os.Parcelable
import android.support.annotation.ColorInt

import io.gallero.sdk.persistence.Page

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

/**
 * What the cropping screen shows and edits: the page (required) and how the screen looks. Each
 * setter stores its value under its CroppingConfigurationParams key.
 */
@Parcelize
class CroppingConfiguration(
    val editPolygonConfiguration: MutableMap<String, Serializable> = HashMap()
) : Parcelable {

    /**
     * Page has to be Serializable to fit the map's value type; the Ints and Strings below are
     * boxed into it.
     */
    fun setPage(page: Page) {
        editPolygonConfiguration[CroppingConfigurationParams.PAGE.key] = page
    }

    /**
     * Colors are packed ARGB ints stored unchecked; the magnetic color lives under its own key and
     * does not replace this one.
     */
    fun setPolygonColor(@ColorInt color: Int) {
        editPolygonConfiguration[CroppingConfigurationParams.POLYGON_COLOR.key] = color
    }

    fun setPolygonColorMagnetic(@ColorInt color: Int) {
        editPolygonConfiguration[CroppingConfigurationParams.POLYGON_COLOR_MAGNETIC.key] = color
    }

    /**
     * The width is stored as given; zero or negative values are not rejected here.
     */
    fun setPolygonLineWidth(width: Int) {
        editPolygonConfiguration[CroppingConfigurationParams.POLYGON_LINE_WIDTH.key] = width
    }

    fun setTopBarBackgroundColor(@ColorInt color: Int) {
        editPolygonConfiguration[CroppingConfigurationParams.TOP_BAR_BACKGROUND_COLOR.key] = color
    }

    fun setTopBarButtonsColor(@ColorInt color: Int) {
        editPolygonConfiguration[CroppingConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] = color
    }

    fun setBottomBarBackgroundColor(@ColorInt color: Int) {
        editPolygonConfiguration[CroppingConfigurationParams.BOTTOM_BAR_BACKGROUND_COLOR.key] = color
    }

    fun setBottomBarButtonsColor(@ColorInt color: Int) {
        editPolygonConfiguration[CroppingConfigurationParams.BOTTOM_BAR_BUTTONS_COLOR.key] = color
    }

    fun setBackgroundColor(@ColorInt color: Int) {
        editPolygonConfiguration[CroppingConfigurationParams.BACKGROUND_COLOR.key] = color
    }

    /**
     * Titles are kept verbatim, empty strings included.
     */
    fun setCancelButtonTitle(cancelButtonTitle: String) {
        editPolygonConfiguration[CroppingConfigurationParams.CANCEL_BUTTON_TITLE.key] = cancelButtonTitle
    }

    fun setRotateButtonTitle(rotateButtonTitle: String) {
        editPolygonConfiguration[CroppingConfigurationParams.ROTATE_BUTTON_TITLE.key] = rotateButtonTitle
    }

    fun setDoneButtonTitle(doneButtonTitle: String) {
        editPolygonConfiguration[CroppingConfigurationParams.DONE_BUTTON_TITLE.key] = doneButtonTitle
    }
}
