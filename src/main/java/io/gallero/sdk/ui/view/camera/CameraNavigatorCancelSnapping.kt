/*
 * Navigator action that tells the activity to cancel snapping, ignoring its data argument.
 */
package io.gallero.sdk.ui.view.camera

import io.gallero.sdk.ui.utils.navigator.Nodes

internal object CameraNavigatorCancelSnapping : Nodes.Action2<DocumentScannerActivity, Any?> {

    override fun call(activity: DocumentScannerActivity, data: Any?) {
        activity.onCancelSnapping()
    }
}
