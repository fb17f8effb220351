package io.gallero.sdk.ui.view.base.configuration

/**
 * Camera orientation mode
 */

enum class CameraOrientationMode {
    /**
     * Only two modes exist; neither follows device rotation.
     */
    PORTRAIT,
    LANDSCAPE
}
