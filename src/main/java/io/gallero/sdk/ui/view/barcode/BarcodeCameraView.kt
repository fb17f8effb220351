/*
 * Hosts a camera preview for barcode scanning and passes clicks, permission state, flash changes
 * and scan results to a listener. The constructor inflates the layout, wires the buttons and
 * registers an open callback. Once the camera reports open, a delayed task attaches a barcode
 * frame handler, applies any stored format filter, sets focus and flash, and subscribes to flash
 * changes. updateState installs a state whose permission stream resumes the preview and whose
 * close stream shuts it down. closeCamera resets the cameraOpened flag and clears the shared
 * CompositeDisposable, so pending open work and flash updates stop once the camera is closed.
 */
package io.gallero.sdk.ui.view.barcode

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.support.v4.app.ActivityCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.gallero.sdk.R
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.barcode.BarcodeDetectorFrameHandler
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.ui.utils.CheckableFrameLayout
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import java.util.concurrent.atomic.AtomicBoolean
import net.syvodor.snap.camera.CameraOpenCallback
import net.syvodor.snap.camera.CameraPreviewMode
import net.syvodor.snap.camera.GalleroCameraView

internal class BarcodeCameraView : FrameLayout, IBarcodeCameraView, BarcodeDetectorFrameHandler.ResultHandler {

    /**
     * The flash value and flash stream are read from whichever state is current when the delayed
     * open task runs.
     */
    internal var state = IBarcodeCameraView.State.DEFAULT
    /**
     * Starts as the NULL listener, so callbacks fired before setListener still have a non-null
     * target.
     */
    private var listener = IBarcodeCameraView.Listener.NULL

    /**
     * Holds the flash, permission and close subscriptions. closeCamera clears it rather than
     * disposing it, so later calls can add new subscriptions.
     */
    private val subscriptions = CompositeDisposable()

    /**
     * Set true on camera open and false on close. It guards the delayed open task and flash
     * updates from running after closeCamera.
     */
    private val cameraOpened = AtomicBoolean(false)

    /**
     * Assigned only inside the delayed open task, so it must not be read before the camera has
     * opened once.
     */
    private lateinit var barcodeDetectorFrameHandler: BarcodeDetectorFrameHandler

    private var barcodeFormatsFilter: MutableList<BarcodeFormat>? = null

    /**
     * Each getter calls findViewById on every access. They return the inflated children only after
     * the constructor's inflate call.
     */
    private val galleroCameraView: GalleroCameraView get() = findViewById(R.id.galleroCameraView)
    private val cameraPermissionView: View get() = findViewById(R.id.cameraPermissionView)
    private val flashBtn: View get() = findViewById(R.id.flashBtn)
    private val cancelBtn: View get() = findViewById(R.id.cancelBtn)
    private val enableCameraBtn: View get() = findViewById(R.id.enableCameraBtn)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // With attachToRoot true, this FrameLayout becomes the parent, so the view getters can
        // find the buttons wired on the next lines.
        LayoutInflater.from(context).inflate(R.layout.barcode_camera_view, this, true)
        cancelBtn.setOnClickListener { listener.onCancelClicked() }
        flashBtn.setOnClickListener { listener.onFlashClicked() }
        enableCameraBtn.setOnClickListener { listener.onActivateCameraPermission() }
        initCameraView()
    }

    override fun updateState(newState: IBarcodeCameraView.State) {
        state = newState
        // Adds new subscriptions without clearing the old ones, so calling this twice without a
        // close keeps both states' streams active.
        subscribeViews()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching pauses the preview and drops all subscriptions, the same as a cameraClosed
        // emission.
        closeCamera()
    }

    override fun setListener(listener: IBarcodeCameraView.Listener) {
        this.listener = listener
    }

    /**
     * Forwards every result, including null, to the listener and always returns false.
     */
    override fun handleResult(result: BarcodeScanningResult?): Boolean {
        listener.barcodeScanned(result)
        return false
    }

    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        // Any mode other than PORTRAIT or LANDSCAPE leaves the camera view's orientation
        // unchanged.
        when (cameraOrientationMode) {
            CameraOrientationMode.PORTRAIT -> {
                galleroCameraView.lockToPortrait(true)
            }
            CameraOrientationMode.LANDSCAPE -> {
                galleroCameraView.lockToLandscape(true)
            }
            else -> {
            }
        }
    }

    /**
     * The filter is copied into the handler only during the delayed open task, so it must be set
     * before the camera opens to take effect.
     */
    fun setBarcodeFormatsFilter(barcodeFormatsFilter: MutableList<BarcodeFormat>) {
        this.barcodeFormatsFilter = barcodeFormatsFilter
    }

    private fun initCameraView() {
        galleroCameraView.setPreviewMode(CameraPreviewMode.FILL_IN)
        galleroCameraView.setCameraOpenCallback(object : CameraOpenCallback {
            override fun onCameraOpened() {
                cameraOpened.set(true)
                // The work below runs CAMERA_OPENED_DELAY_MILLIS (300 ms) later. If closeCamera
                // runs within that window, the check skips all of it.
                galleroCameraView.postDelayed({
                    // A camera closed in the meantime gets none of this.
                    if (!cameraOpened.get()) return@postDelayed
                    // create barcode detector
                    val galleroSDK = GalleroSDK(context.applicationContext as Application)
                    // Each open builds a new GalleroSDK and calls attach again.
                    barcodeDetectorFrameHandler = BarcodeDetectorFrameHandler.attach(galleroCameraView, galleroSDK)
                    barcodeFormatsFilter?.let { barcodeDetectorFrameHandler.setBarcodeFormatsFilter(it) }
                    barcodeDetectorFrameHandler.addResultHandler(this@BarcodeCameraView)

                    galleroCameraView.setShutterSound(false)

                    galleroCameraView.continuousFocus()
                    // Applies the current flash value once. The subscription below then tracks
                    // later changes.
                    galleroCameraView.useFlash(this@BarcodeCameraView.state.flash.value)

                    listener.onCameraOpened()

                    // Joining the shared composite means a later closeCamera drops this
                    // subscription along with the permission and close ones.
                    subscriptions.add(
                            state.flash
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe { updateFlashState(it) }
                    )
                }, CAMERA_OPENED_DELAY_MILLIS)
            }
        })
    }

    private fun subscribeViews() {
        subscriptions.apply {
            add(
                    state.cameraPermissionGranted
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                // Only a true emission resumes the preview; either value updates
                                // the permission view.
                                if (it) {
                                    galleroCameraView.onResume()
                                }
                                updateCameraPermissionView(it)
                            }
            )
            add(
                    state.cameraClosed
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { closeCamera() }
            )
        }
    }

    private fun closeCamera() {
        // The flag is cleared first so that a pending delayed open task sees it and returns early.
        cameraOpened.set(false)
        galleroCameraView.onPause()
        subscriptions.clear()
    }

    private fun updateCameraPermissionView(isGranted: Boolean) {
        if (isGranted) {
            cameraPermissionView.visibility = View.GONE
        } else {
            // Requires the view's context to be an Activity for this cast.
            val shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(context as Activity, Manifest.permission.CAMERA)
            // When permission is denied and no rationale is due, the permission view keeps its
            // current visibility.
            if (shouldShowRationale) {
                cameraPermissionView.visibility = View.VISIBLE
            }
        }
    }

    private fun updateFlashState(flash: Boolean) {
        // Flash changes that arrive before open or after close are ignored, leaving both the
        // button and the torch as they are.
        if (cameraOpened.get()) {
            (flashBtn as CheckableFrameLayout).isChecked = flash
            galleroCameraView.useFlash(flash)
        }
    }

    companion object {
        internal val CAMERA_OPENED_DELAY_MILLIS: Long = 300
    }
}
