/*
 * Navigator action that sends the user to the activity's permission settings, ignoring its data
 * argument.
 */
package io.gallero.sdk.ui.view.camera

import io.gallero.sdk.ui.utils.navigator.Nodes

internal object CameraNavigatorActivateCameraPermission : Nodes.Action2<DocumentScannerActivity, Any?> {

    override fun call(activity: DocumentScannerActivity, data: Any?) {
        activity.openPermissionSettings()
    }
}
