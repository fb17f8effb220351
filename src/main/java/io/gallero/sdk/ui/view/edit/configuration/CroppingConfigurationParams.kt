/*
 * Fixes the map keys under which CroppingConfiguration stores each option.
 */
package io.gallero.sdk.ui.view.edit.configuration

enum class CroppingConfigurationParams(val key: String) {
    PAGE("page"),
    POLYGON_COLOR("polygonColor"),
    POLYGON_COLOR_MAGNETIC("polygonColorMagnetic"),
    POLYGON_LINE_WIDTH("polygonLineWidth"),
    TOP_BAR_BACKGROUND_COLOR("topBarBackgroundColor"),
    TOP_BAR_BUTTONS_COLOR("topBarButtonsColor"),
    BOTTOM_BAR_BACKGROUND_COLOR("bottomBarBackgroundColor"),
    BOTTOM_BAR_BUTTONS_COLOR("bottomBarButtonsColor"),
    BACKGROUND_COLOR("backgroundColor"),
    /**
     * The three title keys start with a capital letter, unlike the rest, so readers must use key
     * rather than a retyped string.
     */
    CANCEL_BUTTON_TITLE("CancelButtonTitle"),
    ROTATE_BUTTON_TITLE("RotateButtonTitle"),
    DONE_BUTTON_TITLE("DoneButtonTitle")
}
