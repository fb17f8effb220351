/*
 * Hosts the MRZ camera screen inside a retained fragment and connects its presenter, view and host
 * activity. A caller supplies a configuration map through setConfiguration; it is saved with the
 * instance state and applied to the inflated views in onCreateView, before onStart reads the beep
 * setting. Each onStart creates the beep player, binds the navigator to the activity and resumes
 * the presenter, and each onStop undoes these steps in reverse. The presenter's navigation events
 * reach MRZScannerActivity through the node navigator, which cancels, opens permission settings,
 * requests the camera permission or finishes with the recognition result.
 */
package io.gallero.sdk.ui.view.mrz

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

import fj.F
import fj.data.List

import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sdk.R
import io.gallero.sdk.ui.di.components.DaggerMRZCameraComponent
import io.gallero.sdk.ui.di.components.MRZCameraComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.NavigatorModule
import io.gallero.sdk.ui.utils.CheckableImageButton
import io.gallero.sdk.ui.utils.navigator.Nodes
import io.gallero.sdk.ui.utils.navigator.NodeNavigator
import io.gallero.sdk.ui.utils.navigator.NodeNavigator.NavigationNode
import io.gallero.sdk.ui.utils.navigator.Navigable
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.base.FinderOverlayView
import io.gallero.sdk.ui.view.base.BaseFragment
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import io.gallero.sdk.ui.view.mrz.configuration.MRZScannerConfigurationParams

import javax.inject.Inject

class MRZCameraFragment : BaseFragment(), Navigable {

    companion object {
        /**
         * Request code shared by requestCameraPermission and onRequestPermissionsResult;
         * permission results with any other code are ignored.
         */
        private var PERMISSIONS_REQUEST_CAMERA = 2726
    }

    override fun getNavigator(): Navigator {
        return navigator
    }

    /**
     * Each node pairs a predicate on the navigation data with an action on the bound
     * MRZScannerActivity; the first three match fixed presenter constants through Nodes.anyOf,
     * while the last matches by type so the event can carry a payload.
     */
    private class MRZCameraNavigator : NodeNavigator(List.list(cancelSnapping(), activateCameraPermission(), requestCameraPermission(), mrzCodeScanned())) {
        companion object {

            private fun cancelSnapping(): NavigationNode {
                return Nodes.actionNode(
                    Nodes.anyOf(List.list(MRZCameraPresenter.NAVIGATE_CANCEL_SNAPPING)),
                    Nodes.Action2<MRZScannerActivity, Any> { activity, _ -> activity.onCancelScanning() }
                )
            }

            private fun activateCameraPermission(): NavigationNode {
                return Nodes.actionNode(
                    Nodes.anyOf(List.list(MRZCameraPresenter.NAVIGATE_CAMERA_PERMISSION_SETTINGS)),
                    Nodes.Action2<MRZScannerActivity, Any> { activity, _ -> activity.openPermissionSettings() }
                )
            }

            private fun requestCameraPermission(): NavigationNode {
                return Nodes.actionNode(
                    Nodes.anyOf(List.list(MRZCameraPresenter.NAVIGATE_REQUEST_CAMERA_PERMISSION)),
                    Nodes.Action2<MRZScannerActivity, Any> { activity, _ -> activity.requestCameraPermission() }
                )
            }

            /**
             * The cast inside the action depends on the predicate having already matched
             * MRZCodeScanned.
             */
            private fun mrzCodeScanned(): NavigationNode {
                return Nodes.actionNode(
                    F<Any, Boolean> { it is MRZCameraPresenter.MRZCodeScanned },
                    Nodes.Action2<MRZScannerActivity, Any> { activity, data -> activity.finishWithResult((data as MRZCameraPresenter.MRZCodeScanned).mrzRecognitionResult) }
                )
            }
        }
    }

    init {
        // A retained instance keeps its fields, including the configuration and navigator, across
        // activity re-creation, while onCreateView still runs for each new activity, so the
        // configuration is applied again to the fresh views.
        retainInstance = true
    }

    /**
     * Created once per fragment instance; it is bound only between onStart and onStop, so its
     * actions run only while a started activity is attached.
     */
    private val navigator = MRZCameraNavigator()

    private lateinit var mrzCameraComponent: MRZCameraComponent

    /**
     * Assigned in onCreateView, and every configuration branch looks up its child views through
     * it.
     */
    lateinit var mrzCameraView: MRZCameraView

    @Inject
    lateinit var mrzCameraPresenter: MRZCameraPresenter

    /**
     * Handed to the presenter on every onStart, just before resume.
     */
    @Inject
    lateinit var checkCameraPermissionUseCase: CheckCameraPermissionUseCase

    /**
     * Non-null only between onStart and onStop, and only when the beep is enabled and the sound
     * could be loaded.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Keyed by MRZScannerConfigurationParams keys; each value is cast to the type its parameter
     * expects, so a value of the wrong type throws ClassCastException when it is applied.
     */
    private var mrzCameraConfiguration: Map<String, Any> = HashMap<String, Any>()

    /**
     * Overwritten by SUCCESS_BEEP_ENABLED inside onCreateView, which runs before onStart, so the
     * player is created according to the configured value.
     */
    private var playSuccessBeep = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After Android ended the process, the re-created fragment takes its configuration from
        // the saved state; a retained instance keeps its own.
        @Suppress("UNCHECKED_CAST")
        (savedInstanceState?.getSerializable("CUSTOM_CONFIGURATION") as Map<String, Any>?)?.let { mrzCameraConfiguration = it }
        // The component has to exist and inject before onStart, which uses both injected fields.
        mrzCameraComponent = DaggerMRZCameraComponent.builder()
            .sDKUIComponent(getSDKUIComponent(SDKUIComponent::class.java))
            .navigatorModule(NavigatorModule(this))
            .build()
        mrzCameraComponent.inject(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Copied into a HashMap because putSerializable needs a Serializable type and Map is only
        // an interface; the values themselves must be serializable as well.
        outState.putSerializable("CUSTOM_CONFIGURATION", HashMap(mrzCameraConfiguration))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated through the host activity's inflater, so the fragment is expected to be
        // attached at this point.
        val view = activity?.layoutInflater?.inflate(R.layout.fragment_mrz_camera, container, false)

        mrzCameraView = view!!.findViewById(R.id.mrzCameraView)
        // Runs after mrzCameraView is found, since each branch searches within it.
        applyConfiguration()
        return view
    }

    override fun onStart() {
        super.onStart()
        if (playSuccessBeep) {
            // MediaPlayer.create returns null if the sound cannot be prepared; finishWithResult
            // then finishes without waiting for playback.
            mediaPlayer = MediaPlayer.create(context, R.raw.bleep)
        }
        // Bound before the presenter resumes, so navigation events raised while resuming already
        // find an activity.
        navigator.bind(activity)
        mrzCameraPresenter.checkCameraPermissionUseCase = checkCameraPermissionUseCase
        mrzCameraPresenter.resume(mrzCameraView)
    }

    override fun onStop() {
        super.onStop()
        if (playSuccessBeep) {
            mediaPlayer?.release()
            mediaPlayer = null
        }
        // The presenter pauses before the navigator unbinds, so any navigation it emits while
        // pausing can still reach the activity.
        mrzCameraPresenter.pause()
        navigator.unbind()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == PERMISSIONS_REQUEST_CAMERA) {
            // The presenter checks the permission again rather than reading grantResults, so
            // granted and denied answers both go through that one path.
            mrzCameraPresenter.checkCameraPermission()
        }
    }

    /**
     * Stores the caller's map itself; the values appear on screen only at the next onCreateView,
     * when applyConfiguration runs.
     */
    fun setConfiguration(map: Map<String, Any>) {
        mrzCameraConfiguration = map
    }

    private fun applyConfiguration() {
        // Visits every parameter; each branch reads only its own key.
        MRZScannerConfigurationParams.values().forEach { applyConfigurationValue(it) }
    }

    /**
     * Absent keys leave the layout defaults untouched, except for TOP_BAR_BUTTONS_COLOR, which is
     * always applied. For example, with only the FINDER_WIDTH key set to 600, the finder gets a
     * width of 600 pixels, the top-bar controls take colorAccent, and all other views stay as
     * inflated.
     */
    private fun applyConfigurationValue(param: MRZScannerConfigurationParams) {
        when (param) {
            MRZScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE -> checkIfValuePresented(param)?.let {
                // The let receiver is only the presence flag; the value is read from the map
                // again.
                mrzCameraView.findViewById<Button>(R.id.enableCameraBtn).text = mrzCameraConfiguration[param.key] as String
            }
            MRZScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT -> checkIfValuePresented(param)?.let {
                mrzCameraView.findViewById<TextView>(R.id.camera_permission_description).text = mrzCameraConfiguration[param.key] as String
            }
            MRZScannerConfigurationParams.FINDER_TEXT_HINT -> checkIfValuePresented(param)?.let {
                mrzCameraView.findViewById<TextView>(R.id.mrz_finder_description).text = mrzCameraConfiguration[param.key] as String
            }
            MRZScannerConfigurationParams.FINDER_TEXT_HINT_COLOR -> checkIfValuePresented(param)?.let {
                mrzCameraView.findViewById<TextView>(R.id.mrz_finder_description).setTextColor(mrzCameraConfiguration[param.key] as Int)
            }
            MRZScannerConfigurationParams.CANCEL_BUTTON_TITLE -> checkIfValuePresented(param)?.let {
                mrzCameraView.findViewById<TextView>(R.id.cancelBtn).text = mrzCameraConfiguration[param.key] as String
            }
            MRZScannerConfigurationParams.FINDER_LINE_WIDTH -> checkIfValuePresented(param)?.let {
                // Stroke width and finder sizes are plain Int values handed to the view or layout
                // params, which measure in pixels.
                mrzCameraView.findViewById<FinderOverlayView>(R.id.finder_overlay).setStrokeWidth(mrzCameraConfiguration[param.key] as Int)
            }
            MRZScannerConfigurationParams.FINDER_HEIGHT -> checkIfValuePresented(param)?.let {
                val layoutParams = mrzCameraView.findViewById<FinderOverlayView>(R.id.finder_overlay).layoutParams
                layoutParams.height = mrzCameraConfiguration[MRZScannerConfigurationParams.FINDER_HEIGHT.key] as Int
                // The params are reassigned rather than only mutated, because setLayoutParams is
                // what requests a new layout.
                mrzCameraView.findViewById<FinderOverlayView>(R.id.finder_overlay).layoutParams = layoutParams
            }
            MRZScannerConfigurationParams.FINDER_WIDTH -> checkIfValuePresented(param)?.let {
                val layoutParams = mrzCameraView.findViewById<FinderOverlayView>(R.id.finder_overlay).layoutParams
                layoutParams.width = mrzCameraConfiguration[MRZScannerConfigurationParams.FINDER_WIDTH.key] as Int
                mrzCameraView.findViewById<FinderOverlayView>(R.id.finder_overlay).layoutParams = layoutParams
            }
            MRZScannerConfigurationParams.FINDER_LINE_COLOR -> checkIfValuePresented(param)?.let {
                mrzCameraView.findViewById<FinderOverlayView>(R.id.finder_overlay).setStrokeColor(mrzCameraConfiguration[param.key] as Int)
            }
            MRZScannerConfigurationParams.CAMERA_OVERLAY_COLOR -> checkIfValuePresented(param)?.let {
                // The same color fills the four frames around the finder and the finder's own
                // overlay, so the darkened area looks uniform.
                mrzCameraView.findViewById<FrameLayout>(R.id.topCameraOverlay).setBackgroundColor(mrzCameraConfiguration[param.key] as Int)
                mrzCameraView.findViewById<FrameLayout>(R.id.leftCameraOverlay).setBackgroundColor(mrzCameraConfiguration[param.key] as Int)
                mrzCameraView.findViewById<FrameLayout>(R.id.rightCameraOverlay).setBackgroundColor(mrzCameraConfiguration[param.key] as Int)
                mrzCameraView.findViewById<FrameLayout>(R.id.bottomCameraOverlay).setBackgroundColor(mrzCameraConfiguration[param.key] as Int)
                mrzCameraView.findViewById<FinderOverlayView>(R.id.finder_overlay).setOverlayColor(mrzCameraConfiguration[param.key] as Int)
            }
            MRZScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR -> {
                // No presence check here, so the buttons, permission text and icons always receive
                // a tint, with colorAccent as the fallback.
                val color = if (mrzCameraConfiguration.containsKey(MRZScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key)) {
                    mrzCameraConfiguration[MRZScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] as Int
                } else {
                    ContextCompat.getColor(context!!, R.color.colorAccent)
                }
                mrzCameraView.findViewById<CheckableImageButton>(R.id.flash_icon).setColorFilter(color)
                mrzCameraView.findViewById<TextView>(R.id.cancelBtn).setTextColor(color)
                mrzCameraView.findViewById<TextView>(R.id.camera_permission_description).setTextColor(color)
                mrzCameraView.findViewById<Button>(R.id.enableCameraBtn).setTextColor(color)
                mrzCameraView.findViewById<ImageView>(R.id.camera_permission_icon).setColorFilter(color)
            }
            MRZScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR -> checkIfValuePresented(param)?.let {
                mrzCameraView.findViewById<Toolbar>(R.id.cameraTopToolbar).setBackgroundColor(mrzCameraConfiguration[param.key] as Int)
                mrzCameraView.findViewById<LinearLayout>(R.id.cameraPermissionView).setBackgroundColor(mrzCameraConfiguration[param.key] as Int)
            }
            MRZScannerConfigurationParams.ORIENTATION_LOCK_MODE -> checkIfValuePresented(param)?.let {
                // The value must be a CameraOrientationMode instance and not, for example, its
                // name.
                mrzCameraView.setCameraOrientationMode(mrzCameraConfiguration[param.key] as CameraOrientationMode)
            }
            MRZScannerConfigurationParams.SUCCESS_BEEP_ENABLED -> checkIfValuePresented(param)?.let {
                playSuccessBeep = mrzCameraConfiguration[param.key] as Boolean
            }
            MRZScannerConfigurationParams.FLASH_ENABLED -> checkIfValuePresented(param)?.let {
                // Forwarded to the presenter, which was injected in onCreate and therefore exists
                // by the time onCreateView runs.
                mrzCameraPresenter.setFlashEnabled(mrzCameraConfiguration[param.key] as Boolean)
            }
        }
    }

    // Returns true when the configuration holds a value for the parameter, otherwise null.
    private fun checkIfValuePresented(param: MRZScannerConfigurationParams): Boolean? {
        val valuePresented = mrzCameraConfiguration.containsKey(param.key)
        return when {
            !valuePresented -> null
            else -> valuePresented
        }
    }

    fun requestCameraPermission() {
        // The permission is requested only while no rationale is due, and that is also the case
        // before the first request; while a rationale is due, nothing happens here. The answer
        // arrives in onRequestPermissionsResult.
        if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.CAMERA)) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA),
                PERMISSIONS_REQUEST_CAMERA)
        }
    }

    /**
     * With the beep enabled, the result is set and the activity finished only once playback
     * completes, so the sound is not cut off. Without a player (the sound could not be loaded),
     * both happen at once.
     */
    fun finishWithResult(mrzRecognitionResult: MRZRecognitionResult) {
        if (playSuccessBeep && mediaPlayer != null) {
            // The listener is registered before start so that completion cannot be missed; if the
            // activity is gone by then, the safe calls skip both steps.
            mediaPlayer?.setOnCompletionListener {
                activity?.setResult(Activity.RESULT_OK, buildResultIntent(mrzRecognitionResult))
                activity?.finish()
            }
            mediaPlayer?.start()
        } else {
            activity?.setResult(Activity.RESULT_OK, buildResultIntent(mrzRecognitionResult))
            activity?.finish()
        }
    }

    private fun buildResultIntent(result: MRZRecognitionResult): Intent {
        val data = Intent()
        // Callers read the recognition result from the returned intent under this extra key.
        data.putExtra("extractedFields", result)
        return data
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
