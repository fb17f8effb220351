/*
 * Drives a barcode camera screen by turning view callbacks and state streams into navigator calls.
 * On each resume it registers itself as the view's listener, creates the default state once, and
 * wires the camera-opened signal to a camera permission check. A denied permission triggers
 * navigation to the permission request, and every check result is pushed into the state's
 * permission stream. Cancel, settings, flash and scan callbacks become navigation targets or flash
 * state changes. All subscriptions share one CompositeDisposable, which is cleared on pause and on
 * cancel.
 */
package io.gallero.sdk.ui.view.barcode

import io.reactivex.disposables.CompositeDisposable
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.ui.utils.CrossViewStatePresenter
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase

class BarcodeCameraPresenter(var checkCameraPermissionUseCase: CheckCameraPermissionUseCase?, private val navigator: Navigator) : CrossViewStatePresenter<IBarcodeCameraView.State, IBarcodeCameraView>(), IBarcodeCameraView.Listener {

  private var flashConfiguration: Boolean? = null

  private val subscriptions: CompositeDisposable = CompositeDisposable()

  override fun resume(view: IBarcodeCameraView) {
    super.resume(view)
    view.setListener(this@BarcodeCameraPresenter)
    if (state == null) {
      updateState(IBarcodeCameraView.State.DEFAULT)
      // A flash value passed to setFlashEnabled is applied only at this point, when the state is
      // first created.
      flashConfiguration?.let { state!!.flash.onNext(it) }
    }
    subscriptions.add(state!!.cameraOpened
      .flatMap { checkCameraPermissionUseCase?.checkCameraPermission() }
      .subscribe {
        if (!it) {
          navigator.navigate(NAVIGATE_REQUEST_CAMERA_PERMISSION)
        }
        state!!.cameraPermissionGranted.onNext(it)
      })
    // Emitting after the subscription is attached means the permission check runs on every resume.
    state!!.cameraOpened.onNext(Signal.signal())
  }

  override fun pause() {
    super.pause()
    (state as IBarcodeCameraView.State).cameraClosed.onNext(Signal.signal())
    subscriptions.clear()
    // After pause, checkCameraPermission does nothing until this property is assigned again.
    checkCameraPermissionUseCase = null
  }

  override fun onActivateCameraPermission() {
    navigator.navigate(NAVIGATE_CAMERA_PERMISSION_SETTINGS)
  }

  override fun onCancelClicked() {
    subscriptions.clear()
    navigator.navigate(NAVIGATE_CANCEL_SNAPPING)
  }

  override fun onCameraOpened() {
  }

  override fun onFlashClicked() {
    // Flips the current flash value, so the flash stream must already hold one.
    state!!.flash.onNext(!state!!.flash.value!!)
  }

  data class BarcodeScanned(val result: BarcodeScanningResult)

  override fun barcodeScanned(result: BarcodeScanningResult?) {
    /**
     * A null result is ignored; otherwise it is wrapped in BarcodeScanned and used as the
     * navigation target.
     */
    result?.let { navigator.navigate(BarcodeScanned(it)) }
  }

  fun checkCameraPermission() {
    checkCameraPermissionUseCase?.checkCameraPermission()?.subscribe {
      if (!it) {
        navigator.navigate(NAVIGATE_REQUEST_CAMERA_PERMISSION)
      }
      state!!.cameraPermissionGranted.onNext(it)
    }?.let { subscriptions.add(it) }
  }

  fun setFlashEnabled(enabled: Boolean) {
    flashConfiguration = enabled
  }

  companion object {
    val NAVIGATE_CANCEL_SNAPPING = "NAVIGATE_CANCEL_SNAPPING"
    val NAVIGATE_CAMERA_PERMISSION_SETTINGS = "NAVIGATE_CAMERA_PERMISSION_SETTINGS"
    val NAVIGATE_REQUEST_CAMERA_PERMISSION = "NAVIGATE_REQUEST_CAMERA_PERMISSION"
  }
}
