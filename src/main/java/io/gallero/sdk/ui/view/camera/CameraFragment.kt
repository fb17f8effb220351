package io.gallero.sdk.ui.view.camera

import android.graphics.PorterDuff
import android.widget.ProgressBar

import fj.data.List

import io.gallero.sdk.R
import io.gallero.sdk.ui.camera.ShutterButton
import io.gallero.sdk.ui.utils.navigator.NodeNavigator
import io.gallero.sdk.ui.utils.navigator.NodeNavigator.NavigationNode
import io.gallero.sdk.ui.utils.navigator.Nodes
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfigurationParams

import net.syvodor.snap.ui.PolygonView

internal class CameraFragment {

    companion object {

    }

    /**
     * Applies the OK color to the progress indicator and to the polygon stroke.
     */
    private inner class ApplyPolygonStrokeColorOK(private val value: DocumentScannerConfigurationParams) : (Any) -> Unit {

        /**
         * The argument is ignored and the colour is read again from cameraConfiguration under
         * value.key. The stored entry must already be an Int, or the cast throws at runtime.
         */
        override fun invoke(p1: Any) {
            // SRC_IN keeps the drawable's shape and alpha but replaces its colour, so the spinner
            // shows the same colour as the OK polygon stroke.
            cameraView.findViewById<ProgressBar>(R.id.progressView).indeterminateDrawable
                    .setColorFilter(cameraConfiguration[value.key] as Int, PorterDuff.Mode.SRC_IN)
            cameraView.findViewById<PolygonView>(R.id.polygonView).setStrokeColorOK(cameraConfiguration[value.key] as Int)
        }

    }

    /**
     * Sets only the non-OK stroke colour. The OK colour is set separately by
     * ApplyPolygonStrokeColorOK.
     */
    private inner class ApplyPolygonStrokeColor(private val value: DocumentScannerConfigurationParams) : (Any) -> Unit {
        override fun invoke(p1: Any) {
            cameraView.findViewById<PolygonView>(R.id.polygonView).setStrokeColor(cameraConfiguration[value.key] as Int)
        }
    }


    /**
     * Applies the autoSnapping flag to the [CameraPresenter].
     */
    private inner class ApplyAutoSnappingEnabled(private val value: DocumentScannerConfigurationParams) : (Any) -> Unit {

        /**
         * The entry must be a Boolean. Anything else stored under the key, or null, makes the cast
         * fail.
         */
        override fun invoke(p1: Any) {
            cameraPresenter.setAutoSnappingEnabled(cameraConfiguration[value.key] as Boolean)
        }
    }

    /**
     * Applies the new image scale value to the [CameraPresenter].
     */
    private inner class ApplyImageScale(private val value: DocumentScannerConfigurationParams) : (Any) -> Unit {

        /**
         * Requires a Float. A Double or Int stored under the key is not converted, and the cast
         * throws.
         */
        override fun invoke(p1: Any) {
            cameraPresenter.setImageScale(cameraConfiguration[value.key] as Float)
        }

    }

    /**
     * Updates the polygon width in the view.
     */
    private inner class ApplyPolygonStrokeWidth(private val value: DocumentScannerConfigurationParams) : (Any) -> Unit {

        override fun invoke(p1: Any) {
            // The width is cast to Int, so fractional widths must be rounded before they are
            // stored.
            cameraView.findViewById<PolygonView>(R.id.polygonView).setStrokeWidth(cameraConfiguration[value.key] as Int)
        }

    }

    /**
     * Updates the shutter button color in the view.
     */
    private inner class ApplyShutterButtonAutoOuterColor(private val value: DocumentScannerConfigurationParams) : (Any) -> Unit {

        override fun invoke(p1: Any) {
            cameraView.findViewById<ShutterButton>(R.id.shutterBtn).setShutterButtonAutoOuterColor(cameraConfiguration[value.key] as Int)
        }

    }

    /**
     * Updates the shutter button color in the view.
     */
    private inner class ApplyShutterButtonAutoInnerColor(private val value: DocumentScannerConfigurationParams) : (Any) -> Unit {

        override fun invoke(p1: Any) {
            cameraView.findViewById<ShutterButton>(R.id.shutterBtn).setShutterButtonAutoInnerColor(cameraConfiguration[value.key] as Int)
        }

    }

    /**
     * Updates the polygon fill color in the view.
     */
    private inner class ApplyPolygonFillColor(private val value: DocumentScannerConfigurationParams) : (Any) -> Unit {

        override fun invoke(p1: Any) {
            cameraView.findViewById<PolygonView>(R.id.polygonView).setFillColor(cameraConfiguration[value.key] as Int)
        }

    }

    /**
     * Updates the polygon OK fill color in the view.
     */
    private inner class ApplyPolygonFillColorOK(private val value: DocumentScannerConfigurationParams) : (Any) -> Unit {

        override fun invoke(p1: Any) {
            cameraView.findViewById<PolygonView>(R.id.polygonView).setFillColorOK(cameraConfiguration[value.key] as Int)
        }

    }

    /**
     * The navigator is built from these four nodes, which are created once when it is constructed.
     */
    private class CameraNavigator : NodeNavigator(
            List.list(cancelSnapping(),
                    closeSnapping(),
                    activateCameraPermission(),
                    requestCameraPermission())

    ) {

        companion object {

            /**
             * Cancels snapping.
             */
            fun cancelSnapping(): NavigationNode {
                // The lambda returns the same CancelSnappingAction object on every call.
                return Nodes.actionNode(
                        Nodes.anyOf(List.list(CameraPresenter.NAVIGATE_CANCEL_SNAPPING)),
                        { CancelSnappingAction })
            }

            /**
             * Closes snapping.
             */
            fun closeSnapping(): NavigationNode {
                // Unlike the other nodes, this one is gated by CloseSnappingCondition rather than
                // by a single CameraPresenter navigation constant.
                return Nodes.actionNode(
                        CloseSnappingCondition,
                        { CloseSnappingAction })
            }

            /**
             * Opens the camera permission settings.
             */
            fun activateCameraPermission(): NavigationNode {
                return Nodes.actionNode(
                        Nodes.anyOf(List.list(CameraPresenter.NAVIGATE_CAMERA_PERMISSION_SETTINGS)),
                        { ActivateCameraPermissionAction })
            }

            /**
             * Request device camera permission.
             */
            fun requestCameraPermission(): NavigationNode {
                return Nodes.actionNode(
                        Nodes.anyOf(List.list(CameraPresenter.NAVIGATE_REQUEST_CAMERA_PERMISSION)),
                        { RequestCameraPermissionAction })
            }
        }

    }

}
