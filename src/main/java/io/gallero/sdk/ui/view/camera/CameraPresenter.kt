/*
 * Drives a document-camera screen through a shared state object whose streams the view observes.
 * The setters store optional flags, and resume copies them into a new default state only the first
 * time it runs. resume then wires the permission check and a startup message that hides itself,
 * and emits cameraOpened to start that chain. Snapped images are saved on the background scheduler
 * and handled on the UI scheduler: in multi-page mode they are collected, otherwise the screen
 * navigates away at once. pause emits cameraClosed, disposes every subscription and releases the
 * permission use case.
 */
package io.gallero.sdk.ui.view.camera

import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.utils.CrossViewStatePresenter
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import io.gallero.sdk.ui.view.interactor.SaveTakenPictureUseCase
import net.syvodor.snap.util.log.Logger
import net.syvodor.snap.util.log.LoggerProvider
import java.util.concurrent.TimeUnit

class CameraPresenter(
    var checkCameraPermissionUseCase: CheckCameraPermissionUseCase?,
    private val saveTakenPictureUseCase: SaveTakenPictureUseCase,
    val navigator: Navigator,
    private val backgroundTaskScheduler: Scheduler,
    private val uiScheduler: Scheduler
) : CrossViewStatePresenter<ICameraView.State, ICameraView>(), ICameraView.Listener {

    /**
     * Navigation payload that carries state.snappedPages itself, so the receiver sees the same
     * list the presenter appends to.
     */
    data class CloseSnapping(val snappedPages: MutableList<Page>)

    companion object {
        val NAVIGATE_CANCEL_SNAPPING = "NAVIGATE_CANCEL_SNAPPING"
        private const val NAVIGATE_CLOSE_SNAPPING = "NAVIGATE_CLOSE_SNAPPING"
        val NAVIGATE_CAMERA_PERMISSION_SETTINGS = "NAVIGATE_CAMERA_PERMISSION_SETTINGS"
        val NAVIGATE_REQUEST_CAMERA_PERMISSION = "NAVIGATE_REQUEST_CAMERA_PERMISSION"
        /**
         * Measured in seconds by the delay operator in resume.
         */
        val STARTUP_MESSAGE_INTERVAL = 5L
    }

    val subscriptions = CompositeDisposable()
    /**
     * Null means the flag was never set, so the default state's value is kept.
     */
    private var autoSnappingConfiguration: Boolean? = null
    private var flashConfiguration: Boolean? = null
    private var multiPageConfiguration: Boolean? = null

    private val logger: Logger = LoggerProvider.getLogger()

    override fun resume(view: ICameraView) {
        super.resume(view)
        view.setListener(this)

        // The state is created only once, so setter calls made after the first resume never reach
        // the live state.
        if (state == null) {
            updateState(ICameraView.State.DEFAULT)

            flashConfiguration?.let {
                state.flash.onNext(it)
            }

            multiPageConfiguration?.let {
                state.multiPage.onNext(it)
            }

            autoSnappingConfiguration?.let {
                state.autoSnapping.onNext(it)
            }
        }

        // Each cameraOpened signal runs a fresh permission check. A denial asks the navigator to
        // request permission, and every result is still published to cameraPermissionGranted.
        subscriptions.add(state.cameraOpened.flatMap {
            checkCameraPermissionUseCase?.checkCameraPermission()
        }.subscribe {
            if (!it) {
                navigator.navigate(NAVIGATE_REQUEST_CAMERA_PERMISSION)
            }
            state.cameraPermissionGranted.onNext(it)
        })

        // On each grant, the startup message is shown and an inner subscription emits false five
        // seconds after a true value, which hides the message again.
        subscriptions.add(state.cameraPermissionGranted.filter { it }.subscribe {
            state.showStartupMessage.onNext(true)
            // Hide the startup message again once it has been shown for STARTUP_MESSAGE_INTERVAL seconds
            subscriptions.add(state.showStartupMessage.filter { it }
                .delay(STARTUP_MESSAGE_INTERVAL, TimeUnit.SECONDS)
                .subscribe {
                    state.showStartupMessage.onNext(false)
                })
        })

        // Emitted after both subscriptions above exist; emitting it earlier would start no
        // permission check.
        state.cameraOpened.onNext(Signal.signal())
    }

    override fun pause() {
        super.pause()
        state.cameraClosed.onNext(Signal.signal())
        // clear, unlike dispose, leaves the composite able to take new subscriptions on the next
        // resume.
        subscriptions.clear()
        checkCameraPermissionUseCase = null
    }

    override fun onCameraOpened() {
        state.pictureProcessing.onNext(false)
    }

    override fun onActivateCameraPermission() {
        navigator.navigate(NAVIGATE_CAMERA_PERMISSION_SETTINGS)
    }

    override fun onCancelClicked() {
        // Clearing first stops a pending startup-message timer or permission result from firing
        // after navigation.
        subscriptions.clear()
        navigator.navigate(NAVIGATE_CANCEL_SNAPPING)
    }

    override fun onAutoSnappingClicked() {
        state.autoSnapping.onNext(!state.autoSnapping.value)
    }

    override fun onMultiPageClicked() {
        state.multiPage.onNext(!state.multiPage.value)
    }

    override fun onFlashClicked() {
        state.flash.onNext(!state.flash.value)
    }

    override fun onSavePagesClicked() {
        subscriptions.clear()
        navigator.navigate(CloseSnapping(state.snappedPages))
    }

    /**
     * pictureProcessing stays true until the save succeeds in multi-page mode or fails.
     */
    override fun pageSnapped(image: ByteArray, pageIndex: Int) {
        state.pictureProcessing.onNext(true)
        storePageInDraftRepository(image, pageIndex)
    }

    /**
     * After pause nulls the use case, the elvis return skips the call, so nothing is subscribed.
     */
    fun checkCameraPermission() {
        subscriptions.add(
            checkCameraPermissionUseCase?.checkCameraPermission()?.subscribe { granted ->
                if (!granted) {
                    navigator.navigate(NAVIGATE_REQUEST_CAMERA_PERMISSION)
                }
                state.cameraPermissionGranted.onNext(granted)
            } ?: return
        )
    }

    private var saveTakenPictureSubscription: Disposable? = null
    private var imageScale: Float = 1f

    private fun storePageInDraftRepository(image: ByteArray, pageIndex: Int) {
        // A new snap disposes the previous save, so if an earlier save is still running, its page
        // is never added.
        saveTakenPictureSubscription?.dispose()
        saveTakenPictureSubscription = saveTakenPictureUseCase.saveTakenPicture(image,pageIndex, imageScale)
            .subscribeOn(backgroundTaskScheduler)
            .observeOn(uiScheduler)
            .subscribe({ page ->
                state.snappedPages.add(page)
                // Example: in multi-page mode with two pages already stored, a third snap sets the
                // count to 3 and keeps the camera open. In single-page mode the screen navigates
                // right after the first page.
                if (state.multiPage.value) {
                    state.pictureProcessing.onNext(false)
                    state.snappedPagesCount.onNext(state.snappedPages.size)
                } else {
                    navigator.navigate(CloseSnapping(state.snappedPages))
                }
            }, { e ->
                state.pictureProcessing.onNext(false)
                // pictureProcessing is reset before logging, so the user can snap again after a
                // failed save.
                logger.logException(e)
            })
    }

    fun setAutoSnappingEnabled(autoSnappingEnabled: Boolean) {
        this.autoSnappingConfiguration = autoSnappingEnabled
    }

    fun setFlashEnabled(flashEnabled: Boolean) {
        this.flashConfiguration = flashEnabled
    }

    fun setMultiPageEnabled(multiPageEnabled: Boolean) {
        this.multiPageConfiguration = multiPageEnabled
    }

    /**
     * Read at each save, so a change affects only pages snapped afterwards; the default scale is
     * 1.
     */
    fun setImageScale(imageScale: Float) {
        this.imageScale = imageScale
    }
}
