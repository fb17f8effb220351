/*
 * Navigator action that asks the activity to request camera permission, ignoring its data
 * argument.
 */
package io.gallero.sdk.ui.view.camera

import io.gallero.sdk.ui.utils.navigator.Nodes

internal object CameraNavigatorRequestCameraPermission : Nodes.Action2<DocumentScannerActivity, Any?> {

    override fun call(activity: DocumentScannerActivity, data: Any?) {
        activity.requestCameraPermission()
    }
}
