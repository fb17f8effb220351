/*
 * Drives the MRZ camera screen. On resume it registers as the view's listener, seeds state on
 * first use and wires cameraOpened signals through two steps on the background scheduler: fetching
 * MRZ trained data, then a camera-permission check. The permission result goes into state, and a
 * denial also navigates to a permission request. Listener callbacks map to navigator destinations,
 * and a successful scan navigates with an MRZCodeScanned payload. Pause closes the camera, clears
 * subscriptions and releases the permission use case.
 */
package io.gallero.sdk.ui.view.mrz

import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sdk.ui.utils.CrossViewStatePresenter
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import io.gallero.sdk.ui.view.interactor.FetchMRZTrainedDataUseCase

/**
 * Presenter for the MRZ camera screen.
 *
 */

class MRZCameraPresenter(
        var checkCameraPermissionUseCase: CheckCameraPermissionUseCase?,
        private val fetchMRZTrainedDataUseCase: FetchMRZTrainedDataUseCase,
        private val navigator: Navigator,
        private val backgroundTaskScheduler: Scheduler) : CrossViewStatePresenter<IMRZCameraView.State, IMRZCameraView>(), IMRZCameraView.Listener {

    /**
     * Cleared in pause and onCancelClicked, so both stop any pending permission or data work.
     */
    private val subscriptions = CompositeDisposable()
    /**
     * Set by setFlashEnabled, but pushed into state only when resume finds no state yet, so a
     * later call does not reach the current state.
     */
    private var flashConfiguration: Boolean? = null

    data class MRZCodeScanned(val mrzRecognitionResult: MRZRecognitionResult)

    override fun resume(view: IMRZCameraView) {
        super.resume(view)

        view.setListener(this)

        /**
         * Only the first resume installs DEFAULT and applies the stored flash value; later resumes
         * keep the existing state and its flash setting.
         */
        if (state == null) {
            updateState(IMRZCameraView.State.DEFAULT)
            flashConfiguration?.let {
                state.flash.onNext(it)
            }
        }

        /**
         * Subscribed before the signal below is emitted, because cameraOpened is a
         * PublishProcessor and drops a signal that has no subscriber yet.
         */
        subscriptions.add(state.cameraOpened
                .observeOn(backgroundTaskScheduler)
                .flatMap {
                    fetchMRZTrainedDataUseCase.fetch()
                }.flatMap {
                    checkCameraPermissionUseCase?.checkCameraPermission()
                }.subscribe() { checkCameraPermission ->
                    if (!checkCameraPermission) {
                        navigator.navigate(NAVIGATE_REQUEST_CAMERA_PERMISSION)
                    }
                    state.cameraPermissionGranted.onNext(checkCameraPermission)
                })

        /**
         * Starts the chain above, so each resume runs a fresh data fetch and permission check.
         */
        state.cameraOpened.onNext(Signal.signal())
    }

    override fun pause() {
        super.pause()
        state.cameraClosed.onNext(Signal.signal())
        subscriptions.clear()
        // Released on pause; while it is null, checkCameraPermission() does nothing.
        checkCameraPermissionUseCase = null
    }

    override fun onCameraOpened() {}

    override fun onActivateCameraPermission() {
        navigator.navigate(NAVIGATE_CAMERA_PERMISSION_SETTINGS)
    }

    override fun onCancelClicked() {
        // Clearing before navigating keeps a pending permission result from triggering another
        // navigation after cancel.
        subscriptions.clear()
        navigator.navigate(NAVIGATE_CANCEL_SNAPPING)
    }
    override fun onFlashClicked() = with(state) {
        // Inverts the current value, e.g. the initial false becomes true and a second click makes
        // it false again.
        flash.onNext(!flash.value)
    }

    override fun mrzCodeScanned(result: MRZRecognitionResult?) {
        // Null results and unsuccessful recognitions are ignored; only a successful one navigates
        // away.
        if (result != null && result.recognitionSuccessful) {
            navigator.navigate(MRZCodeScanned(result))
        }
    }

    fun checkCameraPermission() {
        // Runs the permission check on its own, outside the cameraOpened chain; its subscription
        // is added so that pause or cancel disposes it.
        checkCameraPermissionUseCase?.checkCameraPermission()?.subscribe { checkCameraPermission ->
            if (!checkCameraPermission) {
                navigator.navigate(NAVIGATE_REQUEST_CAMERA_PERMISSION)
            }
            state.cameraPermissionGranted.onNext(checkCameraPermission)
        }?.let { subscriptions.add(it) }
    }

    fun setFlashEnabled(isEnabled:Boolean){
        this.flashConfiguration = isEnabled
    }

    companion object {
        /**
         * Plain string keys handed to the navigator, which decides where each one leads.
         */
        val NAVIGATE_CANCEL_SNAPPING = "NAVIGATE_CANCEL_SNAPPING"
        val NAVIGATE_REQUEST_CAMERA_PERMISSION = "NAVIGATE_REQUEST_CAMERA_PERMISSION"
        val NAVIGATE_CAMERA_PERMISSION_SETTINGS = "NAVIGATE_CAMERA_PERMISSION_SETTINGS"
    }
}
