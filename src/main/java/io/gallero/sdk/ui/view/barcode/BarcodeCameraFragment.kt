/*
 * Runs a barcode scanning screen and returns the scan to the hosting activity. onCreate injects
 * the presenter and the permission use case. onCreateView inflates the camera view and applies the
 * key/value configuration map to it. onStart and onStop bind and unbind the navigator and resume
 * and pause the presenter. The navigator matches actions named by presenter constants or types and
 * calls the matching BarcodeScannerActivity method. Configuration only takes effect if set before
 * onCreateView, and it is written to the saved-state bundle so a re-created fragment can restore
 * it.
 */
package io.gallero.sdk.ui.view.barcode

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import fj.data.List
import io.gallero.sdk.R
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.ui.di.components.BarcodeCameraComponent
import io.gallero.sdk.ui.di.components.DaggerBarcodeCameraComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.NavigatorModule
import io.gallero.sdk.ui.utils.CheckableImageButton
import io.gallero.sdk.ui.utils.navigator.NodeNavigator
import io.gallero.sdk.ui.utils.navigator.Navigable
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.utils.navigator.Nodes
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerConfigurationParams
import io.gallero.sdk.ui.view.base.BaseFragment
import io.gallero.sdk.ui.view.base.FinderOverlayView
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import javax.inject.Inject

class BarcodeCameraFragment : BaseFragment(), Navigable {

    companion object {
        /**
         * Request code passed to requestPermissions; onRequestPermissionsResult reacts only to
         * this value.
         */
        private var PERMISSIONS_REQUEST_CAMERA: Int = 2728
    }

    /**
     * Assigned in onCreateView, and everything in applyConfigurationValue reaches its subviews
     * through it, so it must be inflated before configuration is applied.
     */
    internal lateinit var barcodeCameraView: BarcodeCameraView
    private lateinit var barcodeCameraComponent: BarcodeCameraComponent

    @Inject
    lateinit var barcodeCameraPresenter: BarcodeCameraPresenter

    @Inject
    lateinit var checkCameraPermissionUseCase: CheckCameraPermissionUseCase

    private var mediaPlayer: MediaPlayer? = null

    private val navigator = BarcodeCameraNavigator()
    /**
     * Keys are BarcodeScannerConfigurationParams.key strings. Each value is cast to the type its
     * parameter expects, so a value of the wrong type throws ClassCastException in
     * applyConfigurationValue.
     */
    var barcodeCameraConfiguration: Map<String, Any?> = HashMap()
    /**
     * Defaults to true and may be overridden by SUCCESS_BEEP_ENABLED. onStart, onStop and
     * finishWithResult read it to decide whether a MediaPlayer exists.
     */
    var playSuccessBeep = true

    init {
        // A retained instance keeps its fields across configuration changes and onCreate is not
        // called again, so injection and the configuration map persist with it.
        retainInstance = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After Android ended the process, the re-created fragment takes its configuration from
        // the saved state; a retained instance keeps its own.
        @Suppress("UNCHECKED_CAST")
        (savedInstanceState?.getSerializable("CUSTOM_CONFIGURATION") as Map<String, Any?>?)?.let { barcodeCameraConfiguration = it }
        // Builds the component from the SDK UI component and a NavigatorModule holding this
        // fragment. inject fills both @Inject fields, which onStart relies on.
        barcodeCameraComponent = DaggerBarcodeCameraComponent.builder()
                .sDKUIComponent(getSDKUIComponent(SDKUIComponent::class.java))
                .navigatorModule(NavigatorModule(this)).build()
        barcodeCameraComponent.inject(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The map is copied into a HashMap because the Map interface is not Serializable; every
        // value in it must also be serializable for the bundle to be written.
        outState.putSerializable("CUSTOM_CONFIGURATION", HashMap(barcodeCameraConfiguration))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Uses the activity's inflater, and the !! throws if the fragment has no activity or
        // inflation yields null.
        val view =
                activity?.layoutInflater?.inflate(R.layout.fragment_barcode_camera, container, false)!!
        barcodeCameraView = view.findViewById(R.id.barcodeCameraView)
        // Runs after barcodeCameraView is assigned, because every configuration step looks up
        // subviews inside it.
        applyConfiguration()
        return view
    }

    override fun onStart() {
        super.onStart()
        // A new player is created on each start and released on each stop. MediaPlayer.create
        // returns null if the sound cannot be prepared, which finishWithResult treats as no beep.
        if (playSuccessBeep) {
            mediaPlayer = MediaPlayer.create(context, R.raw.bleep)
        }
        // Binding gives the navigation nodes the current activity to act on; it is undone in
        // onStop.
        navigator.bind(activity)
        // The use case is handed over before resume so the presenter already has it when it
        // resumes with the view.
        barcodeCameraPresenter.checkCameraPermissionUseCase = checkCameraPermissionUseCase
        barcodeCameraPresenter.resume(barcodeCameraView)
    }

    override fun onStop() {
        super.onStop()
        if (playSuccessBeep) {
            // Releases the player created in onStart and clears the field, so finishWithResult
            // falls back to finishing at once.
            mediaPlayer?.release()
            mediaPlayer = null
        }
        // The presenter is paused before the navigator is unbound.
        barcodeCameraPresenter.pause()
        navigator.unbind()
    }

    override fun getNavigator(): Navigator = navigator


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            PERMISSIONS_REQUEST_CAMERA -> {
                // Ignores grantResults and asks the presenter to re-check; the permission state is
                // read afresh rather than taken from this callback.
                barcodeCameraPresenter.checkCameraPermission()
            }
        }
    }


    fun setConfiguration(map: Map<String, Any?>) {
        // Replaces the whole map. It is only read by applyConfiguration in onCreateView and by
        // onSaveInstanceState, so a call after the view exists changes nothing on screen.
        barcodeCameraConfiguration = map
    }

    private fun applyConfiguration() {
        // Visits every parameter in enum order. Parameters missing from the map are skipped,
        // except TOP_BAR_BUTTONS_COLOR, which always applies a color.
        BarcodeScannerConfigurationParams.values().forEach { param ->
            applyConfigurationValue(param)
        }
    }

    private fun  applyConfigurationValue(param: BarcodeScannerConfigurationParams) {
        when {
            param == BarcodeScannerConfigurationParams.BARCODE_FORMATS_FILTER ->  {
                checkIfValuePresented(param) {
                    // Unchecked cast: the stored value must be an ArrayList, not just any List, or
                    // this throws.
                    barcodeCameraView.setBarcodeFormatsFilter(barcodeCameraConfiguration[param.key] as ArrayList<BarcodeFormat>)
                }
            }
            param == BarcodeScannerConfigurationParams.FLASH_ENABLED ->  {
                checkIfValuePresented(param) {
                    // Set on the presenter during onCreateView, before onStart resumes it.
                    barcodeCameraPresenter.setFlashEnabled(barcodeCameraConfiguration[param.key] as Boolean)
                }
            }
            param == BarcodeScannerConfigurationParams.SUCCESS_BEEP_ENABLED ->  {
                checkIfValuePresented(param) {
                    // Takes effect because onStart, which creates the player, runs after
                    // onCreateView.
                    playSuccessBeep = barcodeCameraConfiguration[param.key] as Boolean
                }
            }
            param == BarcodeScannerConfigurationParams.ORIENTATION_LOCK_MODE ->  {
                checkIfValuePresented(param) {
                    barcodeCameraView.setCameraOrientationMode(barcodeCameraConfiguration[param.key] as CameraOrientationMode)
                }
            }
            param == BarcodeScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR ->  {
                checkIfValuePresented(param) {
                    // The same color fills both the toolbar and the camera permission view.
                    barcodeCameraView.findViewById<Toolbar>(R.id.cameraTopToolbar).setBackgroundColor(barcodeCameraConfiguration[param.key] as Int)
                    barcodeCameraView.findViewById<LinearLayout>(R.id.cameraPermissionView).setBackgroundColor(barcodeCameraConfiguration[param.key] as Int)
                }
            }
            param == BarcodeScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR -> {
                // Falls back to the accent color when no buttons color is configured
                val buttonsColor = when (barcodeCameraConfiguration.containsKey(param.key)){
                    true -> barcodeCameraConfiguration[param.key] as Int
                    // Needs a context; the !! throws if the fragment is detached.
                    false -> ContextCompat.getColor(context!!, R.color.colorAccent)
                }
                barcodeCameraView.findViewById<CheckableImageButton>(R.id.flash_icon).setColorFilter(buttonsColor)
                barcodeCameraView.findViewById<TextView>(R.id.cancelBtn).setTextColor(buttonsColor)
                barcodeCameraView.findViewById<TextView>(R.id.camera_permission_description).setTextColor(buttonsColor)
                barcodeCameraView.findViewById<Button>(R.id.enableCameraBtn).setTextColor(buttonsColor)
                barcodeCameraView.findViewById<ImageView>(R.id.camera_permission_icon).setColorFilter(buttonsColor)
            }
            param == BarcodeScannerConfigurationParams.CAMERA_OVERLAY_COLOR ->  {
                checkIfValuePresented(param) {
                    // The four edge overlays and the finder overlay all get the same color.
                    barcodeCameraView.findViewById<FrameLayout>(R.id.topCameraOverlay).setBackgroundColor(barcodeCameraConfiguration[param.key] as Int)
                    barcodeCameraView.findViewById<FrameLayout>(R.id.leftCameraOverlay).setBackgroundColor(barcodeCameraConfiguration[param.key] as Int)
                    barcodeCameraView.findViewById<FrameLayout>(R.id.rightCameraOverlay).setBackgroundColor(barcodeCameraConfiguration[param.key] as Int)
                    barcodeCameraView.findViewById<FrameLayout>(R.id.bottomCameraOverlay).setBackgroundColor(barcodeCameraConfiguration[param.key] as Int)
                    barcodeCameraView.findViewById<FinderOverlayView>(R.id.finder_overlay).setOverlayColor(barcodeCameraConfiguration[param.key] as Int)
                }
            }
            param == BarcodeScannerConfigurationParams.FINDER_LINE_COLOR -> {
                checkIfValuePresented(param) {
                    barcodeCameraView.findViewById<FinderOverlayView>(R.id.finder_overlay).setStrokeColor(barcodeCameraConfiguration[param.key] as Int)
                }
            }
            param == BarcodeScannerConfigurationParams.FINDER_TEXT_HINT_COLOR -> {
                checkIfValuePresented(param) {
                    barcodeCameraView.findViewById<TextView>(R.id.barcode_finder_description).setTextColor(barcodeCameraConfiguration[param.key] as Int)
                }
            }
            param == BarcodeScannerConfigurationParams.FINDER_WIDTH -> {
                checkIfValuePresented(param) {
                    // Layout params are changed and then assigned back, which makes the view lay
                    // itself out again. The value is used as-is, so 600 gives a 600 px wide
                    // finder.
                    val layoutParams: ViewGroup.LayoutParams = barcodeCameraView.findViewById<FinderOverlayView>(R.id.finder_overlay).layoutParams
                    layoutParams.width = barcodeCameraConfiguration[BarcodeScannerConfigurationParams.FINDER_WIDTH.key] as Int
                    barcodeCameraView.findViewById<FinderOverlayView>(R.id.finder_overlay).layoutParams = layoutParams
                }
            }
            param == BarcodeScannerConfigurationParams.FINDER_HEIGHT -> {
                checkIfValuePresented(param) {
                    // Same pattern as FINDER_WIDTH, applied to the height.
                    val layoutParams: ViewGroup.LayoutParams = barcodeCameraView.findViewById<FinderOverlayView>(R.id.finder_overlay).layoutParams
                    layoutParams.height = barcodeCameraConfiguration[BarcodeScannerConfigurationParams.FINDER_HEIGHT.key] as Int
                    barcodeCameraView.findViewById<FinderOverlayView>(R.id.finder_overlay).layoutParams = layoutParams
                }
            }
            param == BarcodeScannerConfigurationParams.FINDER_LINE_WIDTH -> {
                checkIfValuePresented(param) {
                    barcodeCameraView.findViewById<FinderOverlayView>(R.id.finder_overlay).setStrokeWidth(barcodeCameraConfiguration[param.key] as Int)
                }
            }
            param == BarcodeScannerConfigurationParams.CANCEL_BUTTON_TITLE -> {
                checkIfValuePresented(param) {
                    barcodeCameraView.findViewById<TextView>(R.id.cancelBtn).text = barcodeCameraConfiguration[param.key] as String
                }
            }
            param == BarcodeScannerConfigurationParams.FINDER_TEXT_HINT -> {
                checkIfValuePresented(param) {
                    barcodeCameraView.findViewById<TextView>(R.id.barcode_finder_description).text = barcodeCameraConfiguration[param.key] as String
                }
            }
            param == BarcodeScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT -> {
                checkIfValuePresented(param) {
                    barcodeCameraView.findViewById<TextView>(R.id.camera_permission_description).text = barcodeCameraConfiguration[param.key] as String
                }
            }
            param == BarcodeScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE -> {
                checkIfValuePresented(param) {
                    barcodeCameraView.findViewById<Button>(R.id.enableCameraBtn).text = barcodeCameraConfiguration[param.key] as String
                }
            }
        }
    }

    private fun checkIfValuePresented(param: BarcodeScannerConfigurationParams, block: (value: Boolean) -> Unit) {
        // Runs the block only when the key is present; a key mapped to null still counts as
        // present, and the cast inside the block then fails. The Boolean passed to the block is
        // always true and no caller reads it.
        if (barcodeCameraConfiguration.containsKey(param.key) == true) {
           block.invoke(true)
        }
    }

    fun requestCameraPermission() {
        // Requests the permission only when no rationale is due. After the user has denied it
        // once, shouldShowRequestPermissionRationale returns true and this call does nothing.
        if(activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.CAMERA)){
            requestPermissions(arrayOf(Manifest.permission.CAMERA), PERMISSIONS_REQUEST_CAMERA)
        }
    }

    /**
     * With the beep on, the result is set and the activity finished only when playback completes.
     * Otherwise, or without a player (the sound could not be loaded), both happen at once.
     */
    fun finishWithResult(barcodeScanningResult: BarcodeScanningResult) {
        if (playSuccessBeep && mediaPlayer != null) {
            // Each call installs a new completion listener on the shared player, so only the
            // latest result is delivered when playback ends.
            mediaPlayer?.setOnCompletionListener {
                activity?.setResult(Activity.RESULT_OK, buildResultIntent(barcodeScanningResult))
                activity?.finish()
            }
            mediaPlayer?.start()
        } else {
            activity?.setResult(Activity.RESULT_OK, buildResultIntent(barcodeScanningResult))
            activity?.finish()
        }
    }

    internal fun buildResultIntent(result: BarcodeScanningResult): Intent {
        val intent = Intent()
        // The caller reads the scan back from the result intent under the key "scannedBarcode".
        intent.putExtra("scannedBarcode", result)
        return intent
    }

    /**
     * Only delegates to super; the player and navigator are cleaned up in onStop instead.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Each of the four nodes matches one presenter action and calls the corresponding method on
     * the bound activity, cast as BarcodeScannerActivity.
     */
    internal class BarcodeCameraNavigator : NodeNavigator(
            List.list(
                    cancelSnapping(),
                    activateCameraPermission(),
                    requestCameraPermission(),
                    barcodeScanned()
            )
    ) {

        companion object {

            private fun cancelSnapping(): NodeNavigator.NavigationNode {
                return Nodes.actionNode<BarcodeScannerActivity>(Nodes.anyOf(List.list(BarcodeCameraPresenter.NAVIGATE_CANCEL_SNAPPING)),
                        { activity, _ -> activity.onCancelScanning() })
            }

            private fun activateCameraPermission(): NodeNavigator.NavigationNode {
                return Nodes.actionNode<BarcodeScannerActivity>(Nodes.anyOf(List.list(BarcodeCameraPresenter.NAVIGATE_CAMERA_PERMISSION_SETTINGS)),
                        { activity, _ -> activity.openPermissionSettings() })
            }

            private fun requestCameraPermission(): NodeNavigator.NavigationNode {
                return Nodes.actionNode<BarcodeScannerActivity>(Nodes.anyOf(List.list(BarcodeCameraPresenter.NAVIGATE_REQUEST_CAMERA_PERMISSION)),
                        { activity, _ -> activity.requestCameraPermission() })
            }

            private fun barcodeScanned(): NodeNavigator.NavigationNode {
                // This node matches by type rather than by a constant, because the BarcodeScanned
                // action carries the result that is passed on to finishWithResult.
                return Nodes.actionNode<BarcodeScannerActivity>({ action ->
                    action is BarcodeCameraPresenter.BarcodeScanned
                },
                        { activity, action -> activity.finishWithResult((action as BarcodeCameraPresenter.BarcodeScanned).result) }
                )
            }
        }
    }
}
