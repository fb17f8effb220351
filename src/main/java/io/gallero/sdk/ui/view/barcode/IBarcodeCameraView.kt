package io.gallero.sdk.ui.view.barcode

import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.PublishProcessor
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.ui.utils.StatelessView

/**
 * Public API interface for the State-less barcode camera view.
 */
interface IBarcodeCameraView : StatelessView<IBarcodeCameraView.State> {
    fun setListener(listener: Listener)

    interface Listener {
        companion object {
            /**
             * No-op listener: every callback does nothing, so it can stand in wherever a non-null
             * listener is needed before a real one is set.
             */
            val NULL: Listener = object : Listener {
                override fun onCancelClicked() {}
                override fun onCameraOpened() {}
                override fun onFlashClicked() {}
                override fun onActivateCameraPermission() {}
                override fun barcodeScanned(result: BarcodeScanningResult?) {}
            }
        }

        fun onCameraOpened()
        fun onCancelClicked()
        fun onFlashClicked()
        fun onActivateCameraPermission()
        fun barcodeScanned(result: BarcodeScanningResult?)
    }

    /**
     * copy() is shallow, so copies share the same processors and events sent through one reach
     * subscribers of the other.
     */
    data class State(

            /** Camera became active.  */
            val cameraOpened: PublishProcessor<Any> = PublishProcessor.create(),

            /** Camera was closed.  */
            val cameraClosed: PublishProcessor<Any> = PublishProcessor.create(),

            /** Camera permission result flow. Emits true when camera permission is granted.  */
            val cameraPermissionGranted: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false),

            /** Flash turned on/off flow.  */
            val flash: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false)
    ) {

        /**
         * Created once, so every holder of DEFAULT shares its processors and their latest flash
         * and permission values.
         */
        companion object {
            /** Default/initial camera UI state.  */
            val DEFAULT = State()
        }
    }
}
