/*
 * Navigator action that passes its data to the activity as a close-snapping request.
 */
package io.gallero.sdk.ui.view.camera

import io.gallero.sdk.ui.utils.navigator.Nodes

internal object CameraNavigatorCloseSnapping : Nodes.Action2<DocumentScannerActivity, Any?> {

    override fun call(activity: DocumentScannerActivity, data: Any?) {
        // The cast throws when data is null or not a CloseSnapping.
        activity.closeSnapping(data as CameraPresenter.CloseSnapping)
    }
}
