/*
 * Shows a full-screen camera preview for scanning machine-readable zones and passes each scanned
 * result, button click and camera-open event to a `Listener`. `updateState` stores a `State` and
 * subscribes to its permission and camera-closed streams. A granted permission resumes the
 * preview. The camera-open callback sets `cameraOpened` and, after a delay, attaches the scanner,
 * sets up the camera and starts observing flash. `closeCamera` clears that flag, pauses the
 * preview and disposes every subscription, so a delayed setup or flash change that arrives later
 * does nothing.
 */
package io.gallero.sdk.ui.view.mrz

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.disposables.CompositeDisposable
import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sdk.R
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.ui.utils.CheckableFrameLayout
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.mrz.IMRZCameraView.Listener
import io.gallero.sdk.ui.view.mrz.IMRZCameraView.State
import java.util.concurrent.atomic.AtomicBoolean
import net.syvodor.snap.camera.CameraOpenCallback
import net.syvodor.snap.camera.CameraPreviewMode
import net.syvodor.snap.camera.GalleroCameraView
import net.syvodor.snap.mrzscanner.MRZScannerFrameHandler
import net.syvodor.snap.mrzscanner.MRZScannerFrameHandler.ResultHandler

class MRZCameraView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), IMRZCameraView, ResultHandler {

    /**
     * Assigned only inside the delayed open callback, so reading it before the camera has opened
     * throws `UninitializedPropertyAccessException`; each new open attaches a fresh handler.
     */
    private lateinit var mrzScannerFrameHandler: MRZScannerFrameHandler
    private var state: State = State.DEFAULT
    private var listener: Listener = Listener.NULL
    /**
     * Atomic flag read by the delayed setup block and by `updateFlashState`, and cleared by
     * `closeCamera`; it is what lets a close cancel setup that is still pending.
     */
    private val cameraOpened = AtomicBoolean(false)
    /**
     * `clear()` disposes these subscriptions but keeps the container usable, so a later
     * `updateState` or camera open can add new ones.
     */
    private val subscriptions = CompositeDisposable()
    /**
     * These getters call `findViewById` on every access, so they resolve only after `init` has
     * inflated the layout.
     */
    private val galleroCameraView: GalleroCameraView get() = findViewById(R.id.galleroCameraView)
    private val cameraPermissionView: View get() = findViewById(R.id.cameraPermissionView)
    private val flashBtn: View get() = findViewById(R.id.flashBtn)
    private val cancelBtn: View get() = findViewById(R.id.cancelBtn)
    private val enableCameraBtn: View get() = findViewById(R.id.enableCameraBtn)


    init {
        LayoutInflater.from(context).inflate(R.layout.mrz_camera_view, this, true)

        // Each click reads `listener` at that moment, so a listener set later by `setListener`
        // still receives clicks wired here.
        cancelBtn.setOnClickListener { listener.onCancelClicked() }
        flashBtn.setOnClickListener { listener.onFlashClicked() }
        enableCameraBtn.setOnClickListener { listener.onActivateCameraPermission() }

        initCameraView()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        closeCamera()
    }

    override fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * Subscriptions made by earlier calls stay active until `closeCamera` clears them.
     */
    override fun updateState(newState: State) {
        state = newState
        subscribeViews()
    }

    /**
     * Forwards every recognition result to the listener and returns false in every case.
     */
    override fun handleResult(result: MRZRecognitionResult): Boolean {
        listener.mrzCodeScanned(result)
        return false
    }

    /**
     * Any mode other than portrait or landscape leaves the preview orientation unlocked.
     */
    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) = when (cameraOrientationMode) {
        CameraOrientationMode.PORTRAIT -> galleroCameraView.lockToPortrait(true)
        CameraOrientationMode.LANDSCAPE -> galleroCameraView.lockToLandscape(true)
        else -> Unit
    }

    internal fun closeCamera() {
        // The flag is cleared first so that a setup block already posted by `onCameraOpened`
        // returns early instead of attaching the scanner.
        cameraOpened.set(false)
        galleroCameraView.onPause()
        subscriptions.clear()
    }

    private fun initCameraView() {
        galleroCameraView.setPreviewMode(CameraPreviewMode.FILL_IN)
        galleroCameraView.setCameraOpenCallback(object : CameraOpenCallback {
            override fun onCameraOpened() {
                cameraOpened.set(true)
                galleroCameraView.postDelayed({
                    // A camera closed in the meantime gets none of this.
                    if (!cameraOpened.get()) return@postDelayed
                    // A new SDK instance is built on each camera open; the cast requires the
                    // application context to be an `Application`.
                    val sdk = GalleroSDK(context.applicationContext as Application)
                    mrzScannerFrameHandler = MRZScannerFrameHandler.attach(galleroCameraView, sdk.mrzScanner())
                    mrzScannerFrameHandler.addResultHandler(this@MRZCameraView)

                    galleroCameraView.setShutterSound(false)
                    galleroCameraView.continuousFocus()
                    // Uses the current flash value so the preview starts in the right mode before
                    // the subscription below reports any changes.
                    galleroCameraView.useFlash(state.flash.value)
                    listener.onCameraOpened()
                    subscriptions.add(state.flash.subscribeOn(mainThread())
                            .observeOn(mainThread())
                            .subscribe { flash ->
                                updateFlashState(flash)
                            })
                }, CAMERA_OPENED_DELAY_MILLIS)
            }
        })
    }

    private fun subscribeViews() {
        subscriptions.add(state.cameraPermissionGranted.subscribeOn(mainThread())
                .observeOn(mainThread())
                .subscribe { permissionGranted ->
                    if (permissionGranted) {
                        // Only a granted permission resumes the preview; a denial leaves it
                        // paused.
                        galleroCameraView.onResume()
                    }
                    updateCameraPermissionView(permissionGranted)
                })

        // Any emission closes the camera, and that also disposes this subscription.
        subscriptions.add(state.cameraClosed.subscribeOn(mainThread())
                .observeOn(mainThread())
                .subscribe({ closeCamera() }))
    }

    internal fun updateCameraPermissionView(permissionGranted: Boolean) {
        if (permissionGranted) {
            cameraPermissionView.visibility = GONE
        } else {
            // The panel appears only when the rationale should be shown; otherwise its visibility
            // stays as it was. The context must be an `Activity`, or the cast throws.
            if (shouldShowRequestPermissionRationale(context as Activity, Manifest.permission.CAMERA)) {
                cameraPermissionView.visibility = VISIBLE
            }
        }
    }

    internal fun updateFlashState(flashOn: Boolean) {
        // Flash changes that arrive while the camera is closed are dropped, for both the button
        // state and the torch.
        if (cameraOpened.get()) {
            (flashBtn as CheckableFrameLayout).isChecked = flashOn
            galleroCameraView.useFlash(flashOn)
        }
    }

    companion object {
        /**
         * Milliseconds between the camera reporting it is open and the scanner being attached.
         */
        internal const val CAMERA_OPENED_DELAY_MILLIS = 300L
    }
}
