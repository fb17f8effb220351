/*
 * Defines the camera view contract. State holds the reactive streams the view observes:
 * PublishProcessors for one-off camera open and close signals, and BehaviorProcessors that replay
 * their latest value, starting from the defaults shown. Listener carries user actions back from
 * the view, and NULL is a no-op listener. A shared DEFAULT State is kept in the companion and can
 * be replaced by reset.
 */
package io.gallero.sdk.ui.view.camera

import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.PublishProcessor
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.utils.StatelessView
import io.gallero.sdk.ui.utils.events.Signal

interface ICameraView : StatelessView<ICameraView.State> {
    fun setListener(listener: Listener)

    data class State(
        val cameraOpened: PublishProcessor<Signal> = PublishProcessor.create(),
        val cameraClosed: PublishProcessor<Signal> = PublishProcessor.create(),
        val snappedPages: MutableList<Page> = mutableListOf(),
        val cameraPermissionGranted: BehaviorProcessor<Boolean> =
            BehaviorProcessor.createDefault(false),
        val autoSnapping: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(true),
        val flash: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false),
        val pictureProcessing: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false),
        val multiPage: BehaviorProcessor<Boolean> =
            BehaviorProcessor.createDefault(false),
        val snappedPagesCount: BehaviorProcessor<Int> = BehaviorProcessor.createDefault(0),
        val showStartupMessage: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false)
    ) {
        companion object {
            /**
             * Holds processors with their latest values and subscribers, so reset builds a new
             * State; otherwise a previous snappedPagesCount such as 3 would still be replayed.
             */
            var DEFAULT = State()

            fun reset() {
                DEFAULT = State()
            }
        }
    }

    interface Listener {
        fun onCameraOpened()
        fun onFlashClicked()
        fun onCancelClicked()
        fun onAutoSnappingClicked()
        fun pageSnapped(image: ByteArray, index: Int)
        fun onActivateCameraPermission()
        fun onSavePagesClicked()
        fun onMultiPageClicked()

        companion object {
            // Every callback does nothing, so a view can hold this instead of null until
            // setListener is called.
            val NULL = object : Listener {
                override fun onCameraOpened() {
                }

                override fun onFlashClicked() {
                }

                override fun onCancelClicked() {
                }

                override fun onAutoSnappingClicked() {
                }

                override fun pageSnapped(image: ByteArray, index: Int) {
                }

                override fun onActivateCameraPermission() {
                }

                override fun onSavePagesClicked() {
                }

                override fun onMultiPageClicked() {
                }
            }
        }
    }
}
