/*
 * Hosts a document camera screen: it inflates the camera layout, attaches a contour detector and
 * an auto-snapping controller to the embedded camera view, and forwards button clicks and snapped
 * pictures to an ICameraView.Listener. Control is driven by an ICameraView.State. updateState
 * stores the state and subscribes to its permission, close and page-count streams. The flash,
 * multi-page, startup-message and combined mode streams are subscribed only after the camera
 * reports it opened and a short delay passes. Detection results come in through handleResult and
 * become timed hints on the UI thread. All Rx subscriptions share one CompositeDisposable, which
 * closeCamera clears.
 */
package io.gallero.sdk.ui.view.camera

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.Toolbar
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.gallero.sdk.R
import io.gallero.sdk.ui.camera.ShutterButton
import io.gallero.sdk.ui.utils.CheckableFrameLayout
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import net.syvodor.snap.camera.AutoSnappingController
import net.syvodor.snap.camera.CameraOpenCallback
import net.syvodor.snap.camera.CameraPreviewMode
import net.syvodor.snap.camera.ContourDetectorFrameHandler
import net.syvodor.snap.camera.PictureCallback
import net.syvodor.snap.camera.GalleroCameraView
import net.syvodor.snap.lib.detector.DetectionResult
import net.syvodor.snap.ui.PolygonView

/**
 * Serves as both the picture callback and a detector result handler for its own camera view; both
 * registrations happen in initCameraView.
 */
class CameraView : FrameLayout, ICameraView, PictureCallback, ContourDetectorFrameHandler.ResultHandler {

   companion object {
      /**
       * Time in milliseconds that a hint stays visible after it last changed, before
       * hideHintRunnable runs.
       */
      private var HINT_DELAY_MS: Long = 5000
      /**
       * Wait between the camera's open callback and the focus, flash and subscription setup; if
       * the camera is closed within this window, that setup is skipped.
       */
      internal var CAMERA_OPENED_DELAY_MILLIS = 300L
   }

   /**
    * Starts as the NULL listener, so clicks and pictures before setListener go there instead of
    * failing.
    */
   private var listener: ICameraView.Listener = ICameraView.Listener.NULL
   private val contourDetectorFrameHandler: ContourDetectorFrameHandler
   private val autoSnappingController: AutoSnappingController
   /**
    * Set in the open callback and cleared in closeCamera. It gates the delayed open setup and the
    * flash and multi-page updates, which do nothing while it is false.
    */
   private val cameraOpened = AtomicBoolean(false)
   // Hides the hint and forgets the last result so the next detection shows a hint again
   private val hideHintRunnable: Runnable = Runnable {
      findViewById<TextView>(R.id.hint).apply {
         visibility = View.GONE
      }
      previousDetectionResult = null
   }

   /**
    * Holds every Rx subscription of this view, including the pending one-second auto-snap switch,
    * so closeCamera disposes all of them at once.
    */
   internal val subscriptions = CompositeDisposable()

   /**
    * When true, a bad aspect ratio result shows the don't-move hint instead of the aspect ratio
    * hint; setIgnoreBadAspectRatio sets this flag and the controller's flag together.
    */
   private var ignoreBadAspectRatio: Boolean = false
   /**
    * Custom texts; when one is left empty, its spot falls back to a plural resource (page count)
    * or a theme attribute (hints).
    */
   var pageText: String = ""
   var hintTooDark: String = ""
   var hintTooNoisy: String = ""
   var hintNothingDetected: String = ""
   var hintBadAspectRatio: String = ""
   var hintBadAngles: String = ""
   var hintTooSmall: String = ""
   var hintDontMove: String = ""
   /**
    * Last hint shown; showUserGuidance ignores repeats of it until hideHintRunnable resets it to
    * null.
    */
   var previousDetectionResult: DetectionResult? = null

   /**
    * Created in the constructor, bound to the looper of the thread that builds the view; it runs
    * hideHintRunnable.
    */
   lateinit var hintHandler: Handler

   private var state: ICameraView.State = ICameraView.State.DEFAULT

   constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
      inflate(context, R.layout.camera_view, this)

      hintHandler = Handler()
      // Both helpers attach to the same camera view, and the controller is also given the detector
      // handler.
      contourDetectorFrameHandler = ContourDetectorFrameHandler.attach(findViewById<GalleroCameraView>(R.id.galleroCameraView))
      autoSnappingController = AutoSnappingController.attach(findViewById<GalleroCameraView>(R.id.galleroCameraView), contourDetectorFrameHandler)

      findViewById<TextView>(R.id.cancelBtn).setOnClickListener({
         listener.onCancelClicked()
      })

      findViewById<TextView>(R.id.saveBtn).setOnClickListener({
         listener.onSavePagesClicked()
      })

      findViewById<CheckableFrameLayout>(R.id.autoSnapBtn).setOnClickListener({
         listener.onAutoSnappingClicked()
      })

      findViewById<CheckableFrameLayout>(R.id.multiPageBtn).setOnClickListener({
         listener.onMultiPageClicked()
      })

      findViewById<CheckableFrameLayout>(R.id.flashBtn).setOnClickListener({
         listener.onFlashClicked()
      })

      findViewById<ShutterButton>(R.id.shutterBtn).setOnClickListener({
         // Disabling the shutter blocks repeated taps; updateCameraMode enables it again once
         // pictureProcessing is false.
         findViewById<ShutterButton>(R.id.shutterBtn).setEnabled(false)
         findViewById<GalleroCameraView>(R.id.galleroCameraView).takePicture(false)
      })

      findViewById<ShutterButton>(R.id.shutterBtn).setOnClickListener({
         findViewById<ShutterButton>(R.id.shutterBtn).setEnabled(false)
         findViewById<GalleroCameraView>(R.id.galleroCameraView).takePicture(false)
      })

      findViewById<Button>(R.id.enableCameraBtn).setOnClickListener({
         this@CameraView.listener.onActivateCameraPermission()
      })

      // Runs last, after the layout is inflated and both helpers are attached, since it looks up
      // those views and configures the helpers.
      initCameraView()
   }

   override fun updateState(newState: ICameraView.State) {
      // The new state is read lazily: the delayed open setup and updateCameraMode take flash
      // values from whatever state is current at that moment.
      this.state = newState
      subscribeViews()
   }

   /**
    * Maps a detection result to a hint text, shows it, and schedules it to hide after
    * HINT_DELAY_MS. Example: TOO_DARK at 0 s is shown. TOO_DARK again at 1 s returns early, so the
    * hint still hides at 5 s. At that point previousDetectionResult becomes null, and the next
    * TOO_DARK shows the hint again.
    */
   internal fun showUserGuidance(detectionResult: DetectionResult) {
      if (previousDetectionResult == detectionResult) {
         return
      }
      // Drops any pending hide so a new hint gets its full delay; every callback and message on
      // this handler is removed, not only hideHintRunnable.
      hintHandler.removeCallbacksAndMessages(null)
      when (detectionResult) {
         DetectionResult.ERROR_TOO_DARK -> {
            // Each branch prefers the custom text and otherwise reads a resource id from a theme
            // attribute; the finally block recycles the TypedArray even if the read throws.
            if (hintTooDark == "") {
               findViewById<TextView>(R.id.hint).setText((
                  context.obtainStyledAttributes(intArrayOf(R.attr.too_dark_hint)))
                     .let { array -> try { array.getResourceId(0, 0) } finally { array.recycle() } }
               )
            } else {
               findViewById<TextView>(R.id.hint).setText(hintTooDark)
            }
         }
         DetectionResult.ERROR_TOO_NOISY -> {
            if (hintTooNoisy == "") {
               findViewById<TextView>(R.id.hint).setText((
                  context.obtainStyledAttributes(intArrayOf(R.attr.too_noisy_hint)))
                     .let { array -> try { array.getResourceId(0, 0) } finally { array.recycle() } }
               )
            } else {
               findViewById<TextView>(R.id.hint).setText(hintTooNoisy)
            }
         }
         DetectionResult.ERROR_NOTHING_DETECTED -> {
            if (hintNothingDetected == "") {
               findViewById<TextView>(R.id.hint).setText((
                  context.obtainStyledAttributes(intArrayOf(R.attr.nothing_detected_hint)))
                     .let { array -> try { array.getResourceId(0, 0) } finally { array.recycle() } }
               )
            } else {
               findViewById<TextView>(R.id.hint).setText(hintNothingDetected)
            }
         }
         DetectionResult.OK_BUT_BAD_ASPECT_RATIO -> {
            // With ignoreBadAspectRatio set, this result is treated like OK and shows the
            // don't-move hint.
            if (ignoreBadAspectRatio) {
               if (hintDontMove == "") {
                  findViewById<TextView>(R.id.hint).setText((
                     context.obtainStyledAttributes(intArrayOf(R.attr.dont_move_hint)))
                        .let { array -> try { array.getResourceId(0, 0) } finally { array.recycle() } }
                  )
               } else {
                  findViewById<TextView>(R.id.hint).setText(hintDontMove)
               }
            } else {
               if (hintBadAspectRatio == "") {
                  findViewById<TextView>(R.id.hint).setText((
                     context.obtainStyledAttributes(intArrayOf(R.attr.bad_aspect_ratio_hint)))
                        .let { array -> try { array.getResourceId(0, 0) } finally { array.recycle() } }
                  )
               } else {
                  findViewById<TextView>(R.id.hint).setText(hintBadAspectRatio)
               }
            }
         }
         DetectionResult.OK_BUT_BAD_ANGLES -> {
            if (hintBadAngles == "") {
               findViewById<TextView>(R.id.hint).setText((
                  context.obtainStyledAttributes(intArrayOf(R.attr.bad_angles_hint)))
                     .let { array -> try { array.getResourceId(0, 0) } finally { array.recycle() } }
               )
            } else {
               findViewById<TextView>(R.id.hint).setText(hintBadAngles)
            }
         }
         DetectionResult.OK_BUT_TOO_SMALL -> {
            if (hintTooSmall == "") {
               findViewById<TextView>(R.id.hint).setText((
                  context.obtainStyledAttributes(intArrayOf(R.attr.too_small_hint)))
                     .let { array -> try { array.getResourceId(0, 0) } finally { array.recycle() } }
               )
            } else {
               findViewById<TextView>(R.id.hint).setText(hintTooSmall)
            }
         }
         DetectionResult.OK -> {
            if (hintDontMove == "") {
               findViewById<TextView>(R.id.hint).setText((
                  context.obtainStyledAttributes(intArrayOf(R.attr.dont_move_hint)))
                     .let { array -> try { array.getResourceId(0, 0) } finally { array.recycle() } }
               )
            } else {
               findViewById<TextView>(R.id.hint).setText(hintDontMove)
            }
         }
         else -> {
            // Unlisted results hide the hint at once and return before a hide is scheduled or the
            // result is recorded, so previousDetectionResult keeps its old value.
            findViewById<TextView>(R.id.hint).visibility = View.GONE
            return
         }
      }
      findViewById<TextView>(R.id.hint).visibility = View.VISIBLE
      // Scheduled only after a text was set, so hideHintRunnable later both hides this hint and
      // clears the record of it.
      hintHandler.postDelayed(hideHintRunnable, HINT_DELAY_MS)
      previousDetectionResult = detectionResult
   }

   override fun onDetachedFromWindow() {
      super.onDetachedFromWindow()
      // Detaching pauses the camera and, through closeCamera, disposes every subscription.
      closeCamera()
   }

   internal fun closeCamera() {
      // Clearing the flag first makes a still-pending delayed open setup return early. clear()
      // disposes the subscriptions but keeps the composite usable, so later additions still work.
      cameraOpened.set(false)
      findViewById<GalleroCameraView>(R.id.galleroCameraView).onPause()
      subscriptions.clear()
   }

   fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
      findViewById<GalleroCameraView>(R.id.galleroCameraView)
            .setPreviewMode(cameraPreviewMode)
   }

   fun setIgnoreBadAspectRatio(ignoreBadAspectRatio: Boolean) {
      this.ignoreBadAspectRatio = ignoreBadAspectRatio
      autoSnappingController.setIgnoreBadAspectRatio(ignoreBadAspectRatio)
   }

   fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
      // Modes other than PORTRAIT and LANDSCAPE leave the camera's orientation lock unchanged.
      when (cameraOrientationMode) {
         CameraOrientationMode.PORTRAIT -> findViewById<GalleroCameraView>(R.id.galleroCameraView)
               .lockToPortrait(true)
         CameraOrientationMode.LANDSCAPE -> findViewById<GalleroCameraView>(R.id.galleroCameraView)
               .lockToLandscape(true)
         else -> {
         }
      }
   }

   private fun initCameraView() {
      // FILL_IN is the starting mode; setCameraPreviewMode can replace it later.
      findViewById<GalleroCameraView>(R.id.galleroCameraView).setPreviewMode(
            CameraPreviewMode.FILL_IN)

      findViewById<GalleroCameraView>(R.id.galleroCameraView)
            .setCameraOpenCallback(object : CameraOpenCallback {
               override fun onCameraOpened() {
                  cameraOpened.set(true)

                  // Setup is posted on the camera view's own message queue and runs after
                  // CAMERA_OPENED_DELAY_MILLIS.
                  findViewById<GalleroCameraView>(R.id.galleroCameraView).postDelayed({
                     // A camera closed in the meantime gets none of this.
                     if (!cameraOpened.get()) return@postDelayed

                     findViewById<GalleroCameraView>(R.id.galleroCameraView).continuousFocus()
                     // Applies the flash value the state holds at this moment; later changes
                     // arrive through updateFlashState.
                     findViewById<GalleroCameraView>(R.id.galleroCameraView).useFlash(state.flash.value)

                     listener.onCameraOpened()

                     // combineLatest emits nothing until all three streams have emitted once, then
                     // emits a new CameraMode on any change. For example, autoSnapping true,
                     // processing false and multiPage false give one mode, and processing turning
                     // true emits another.
                     subscriptions.add(
                           Flowable.combineLatest(
                                 state.autoSnapping,
                                 state.pictureProcessing,
                                 state.multiPage,
                                 { autoSnapping, pictureProcessing, multiPage ->
                                    CameraMode(autoSnapping, pictureProcessing, multiPage)
                                 }
                           )
                                 .subscribeOn(AndroidSchedulers.mainThread())
                                 .observeOn(AndroidSchedulers.mainThread())
                                 .subscribe { cameraMode -> updateCameraMode(cameraMode) })

                     subscriptions.add(
                           state.flash
                                 .subscribeOn(AndroidSchedulers.mainThread())
                                 .observeOn(AndroidSchedulers.mainThread())
                                 .subscribe { flash -> updateFlashState(flash) })

                     subscriptions.add(
                           state.multiPage
                                 .subscribeOn(AndroidSchedulers.mainThread())
                                 .observeOn(AndroidSchedulers.mainThread())
                                 .subscribe { multiPage -> updateMultiPageState(multiPage) })

                     subscriptions.add(
                           state.showStartupMessage
                                 .subscribeOn(AndroidSchedulers.mainThread())
                                 .observeOn(AndroidSchedulers.mainThread())
                                 .subscribe { showStartupMessage ->
                                    findViewById<TextView>(R.id.startup_massage).visibility = if (showStartupMessage) View.VISIBLE else View.GONE
                                 })

                  }, CAMERA_OPENED_DELAY_MILLIS)
               }
            })

      // Detection and auto snapping start off; updateAutoSnappingState turns detection on once a
      // camera mode with autoSnapping true arrives.
      contourDetectorFrameHandler.setEnabled(false)
      // Default score thresholds, which setAcceptedAngleScore and setAcceptedSizeScore replace.
      contourDetectorFrameHandler.setAcceptedAngleScore(75.0)
      contourDetectorFrameHandler.setAcceptedSizeScore(80.0)
      findViewById<PolygonView>(R.id.polygonView).setCameraView(findViewById(R.id.galleroCameraView))
      // Both the polygon overlay and this view receive every detection result.
      contourDetectorFrameHandler.addResultHandler(findViewById<PolygonView>(R.id.polygonView))
      contourDetectorFrameHandler.addResultHandler(this)

      autoSnappingController.setEnabled(false)

      // Registers onPictureTaken for pictures taken by this camera view.
      findViewById<GalleroCameraView>(R.id.galleroCameraView).addPictureCallback(this)
   }

   override fun setListener(listener: ICameraView.Listener) {
      this.listener = listener
   }

   /**
    * Subscribes to the streams that need no open camera: permission, closing and page count. Once
    * closeCamera clears them, they return only on a later updateState call.
    */
   private fun subscribeViews() {
      subscriptions.add(
            state.cameraPermissionGranted
                  .subscribeOn(AndroidSchedulers.mainThread())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe { granted ->
                     if (granted) findViewById<GalleroCameraView>(R.id.galleroCameraView).onResume()
                     // When permission is granted, the camera is resumed before the permission
                     // view is updated; a denied permission never resumes it here.
                     updateCameraPermissionView(granted)
                  })

      // Any emission closes the camera, which also disposes this subscription.
      subscriptions.add(
            state.cameraClosed
                  .subscribeOn(AndroidSchedulers.mainThread())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe { closeCamera() })

      subscriptions.add(
            state.snappedPagesCount
                  .subscribeOn(AndroidSchedulers.mainThread())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe { snappedPagesCount -> updateSaveBtn(snappedPagesCount) })
   }

   /**
    * Example: a count of 3 with pageText "pages" shows "3 pages". With pageText empty, the plural
    * resource is formatted with 3. A count of 0 or less hides the button.
    */
   internal fun updateSaveBtn(snappedPagesCount: Int) {
      if (pageText == "") {
         findViewById<TextView>(R.id.saveBtn).text =
               resources.getQuantityString(
                  R.plurals.snapped_pages_count, snappedPagesCount, snappedPagesCount)
      } else {
         findViewById<TextView>(R.id.saveBtn).text =
               "${snappedPagesCount} ${pageText}"
      }
      findViewById<TextView>(R.id.saveBtn).visibility =
         if (snappedPagesCount <= 0) View.GONE else View.VISIBLE
   }

   /**
    * Requires the view's context to be an Activity for the rationale check. When permission is
    * denied and no rationale should be shown, the panel's visibility is left as it was.
    */
   internal fun updateCameraPermissionView(granted: Boolean) {
      if (granted) {
         findViewById<LinearLayout>(R.id.cameraPermissionView).visibility = View.GONE
      } else {
         if (ActivityCompat.shouldShowRequestPermissionRationale(
                  context as Activity, Manifest.permission.CAMERA)) {
            findViewById<LinearLayout>(R.id.cameraPermissionView).visibility = View.VISIBLE
         }
      }
   }

   /**
    * pictureProcessing locks every control and stops detection and auto snapping. When processing
    * ends, auto snapping is reapplied and the preview restarts with the current flash and
    * continuous focus.
    */
   internal fun updateCameraMode(cameraMode: CameraMode) {
      findViewById<ProgressBar>(R.id.progressView).visibility =
         if (cameraMode.pictureProcessing) View.VISIBLE else View.GONE
      findViewById<CheckableFrameLayout>(R.id.flashBtn).isEnabled = !cameraMode.pictureProcessing
      findViewById<CheckableFrameLayout>(R.id.autoSnapBtn).isEnabled =
         !cameraMode.pictureProcessing
      findViewById<CheckableFrameLayout>(R.id.multiPageBtn).isEnabled =
         !cameraMode.pictureProcessing
      findViewById<ShutterButton>(R.id.shutterBtn).isEnabled = !cameraMode.pictureProcessing
      findViewById<TextView>(R.id.saveBtn).isEnabled = !cameraMode.pictureProcessing

      if (cameraMode.pictureProcessing) {
         contourDetectorFrameHandler.setEnabled(false)
         autoSnappingController.setEnabled(false)
         findViewById<PolygonView>(R.id.polygonView).visibility = View.GONE
         findViewById<ShutterButton>(R.id.shutterBtn).visibility = View.GONE
         findViewById<TextView>(R.id.hint).visibility = View.GONE
      } else {
         updateAutoSnappingState(cameraMode.autoSnapping)
         findViewById<Toolbar>(R.id.cameraTopToolbar).visibility = View.VISIBLE
         findViewById<GalleroCameraView>(R.id.galleroCameraView).useFlash(state.flash.value)
         findViewById<GalleroCameraView>(R.id.galleroCameraView).continuousFocus()
         findViewById<GalleroCameraView>(R.id.galleroCameraView).startPreview()
      }
   }

   internal fun updateFlashState(flash: Boolean) {
      // Flash changes before the camera has opened are dropped here; the delayed open setup
      // applies the current value instead.
      if (cameraOpened.get()) {
         findViewById<CheckableFrameLayout>(R.id.flashBtn).setChecked(flash)
         findViewById<GalleroCameraView>(R.id.galleroCameraView).useFlash(flash)
      }
   }

   internal fun updateMultiPageState(multiPage: Boolean) {
      // Like updateFlashState, this does nothing until the camera has opened.
      if (cameraOpened.get()) {
         findViewById<CheckableFrameLayout>(R.id.multiPageBtn).setChecked(multiPage)
      }
   }

   /**
    * Sets the shutter to auto or manual style, ties the polygon overlay and the detector to
    * autoSnap, and hides the hint when auto snapping is off.
    */
   private fun updateAutoSnappingState(autoSnap: Boolean) {
      findViewById<CheckableFrameLayout>(R.id.autoSnapBtn).setChecked(autoSnap)
      findViewById<PolygonView>(R.id.polygonView).visibility =
         if (autoSnap) View.VISIBLE else View.GONE
      findViewById<ShutterButton>(R.id.shutterBtn).visibility = View.VISIBLE
      if (autoSnap) {
         findViewById<ShutterButton>(R.id.shutterBtn).showAutoButton()
      } else {
         findViewById<ShutterButton>(R.id.shutterBtn).showManualButton()
      }
      if (!autoSnap) {
         findViewById<TextView>(R.id.hint).visibility = View.GONE
      }
      contourDetectorFrameHandler.setEnabled(autoSnap)
      // Auto snapping is switched after a one second delay, only while the button is still checked
      subscriptions.add(
            Flowable.fromCallable { Signal.signal() }
                  .delay(1, TimeUnit.SECONDS)
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe {
                     // Runs on the main thread after the delay. The delay subscription lives in
                     // subscriptions, so closeCamera cancels a pending switch.
                     if (findViewById<CheckableFrameLayout>(R.id.autoSnapBtn).isChecked) {
                        autoSnappingController.setEnabled(autoSnap)
                     }
                  })
   }

   override fun handleResult(detectedFrame: ContourDetectorFrameHandler.DetectedFrame): Boolean {
      // Posting to the hint view moves the hint work onto the UI thread; the method returns false
      // for every frame.
      findViewById<TextView>(R.id.hint).post { showUserGuidance(detectedFrame.detectionResult) }
      return false
   }

   override fun onPictureTaken(image: ByteArray, imageOrientation: Int) {
      // Taking a picture turns the flash off; updateCameraMode turns it back on from the state
      // once processing ends.
      findViewById<GalleroCameraView>(R.id.galleroCameraView).useFlash(false)
      listener.pageSnapped(image, imageOrientation)
   }

   fun setAutosnappingSensitivity(sensitivity: Float) {
      // Passed straight to the auto-snapping controller; this view keeps no copy of it.
      autoSnappingController.setSensitivity(sensitivity)
   }

   fun setAcceptedAngleScore(acceptedAngleScore: Double) {
      contourDetectorFrameHandler.setAcceptedAngleScore(acceptedAngleScore)
   }

   fun setAcceptedSizeScore(acceptedSizeScore: Double) {
      contourDetectorFrameHandler.setAcceptedSizeScore(acceptedSizeScore)
   }

   /**
    * Value emitted by combineLatest; data class equality compares all three fields, including the
    * private multiPage.
    */
   internal data class CameraMode(val autoSnapping: Boolean, val pictureProcessing: Boolean, private val multiPage: Boolean)
}
