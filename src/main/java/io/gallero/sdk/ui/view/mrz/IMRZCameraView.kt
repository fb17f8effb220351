/*
 * Defines the contract between the MRZ camera view and the presenter that drives it. The view is
 * rendered from a State made of Rx processors, and it reports user actions back through a
 * Listener. Camera open and close travel as one-shot Signal events. Permission and flash are
 * behavior processors, so a late subscriber still gets the latest value, and both start as false.
 */
package io.gallero.sdk.ui.view.mrz

import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.PublishProcessor
import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sdk.ui.utils.StatelessView
import io.gallero.sdk.ui.utils.events.Signal

interface IMRZCameraView : StatelessView<IMRZCameraView.State> {
    /**
     * State for the MRZ camera view.
     */
    data class State(
            val cameraOpened: PublishProcessor<Signal> = PublishProcessor.create(),
            val cameraClosed: PublishProcessor<Signal> = PublishProcessor.create(),
            val cameraPermissionGranted: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false),
            val flash: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false)
    ) {

        companion object {
            /**
             * Created once, so every holder of DEFAULT shares the same processor instances, and an
             * emission on one reaches them all.
             */
            val DEFAULT = State()
        }
    }

    interface Listener {
        fun onCameraOpened()
        fun onCancelClicked()
        fun onFlashClicked()
        fun onActivateCameraPermission()

        fun mrzCodeScanned(result: MRZRecognitionResult?)

        companion object {
            // A no-op listener whose callbacks all ignore their calls, for use where nothing
            // should react to the view.
            val NULL = object : Listener {

                override fun onCameraOpened() {}
                override fun onCancelClicked() {}
                override fun onFlashClicked() {}
                override fun onActivateCameraPermission() {}
                override fun mrzCodeScanned(result: MRZRecognitionResult?) {}
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    ///// Stateless view methods
    ////////////////////////////////////////////////////////////////////////////////

    fun setListener(listener: Listener)
}
