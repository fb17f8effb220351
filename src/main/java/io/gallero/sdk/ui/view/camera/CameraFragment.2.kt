package io.gallero.sdk.ui.view.camera

import android.Manifest
import android.content.res.ColorStateList
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.gallero.sdk.R
import io.gallero.sdk.ui.di.components.CameraComponent
import io.gallero.sdk.ui.di.components.DaggerCameraComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.NavigatorModule
import io.gallero.sdk.ui.utils.CheckableImageButton
import io.gallero.sdk.ui.utils.CheckableTextView
import io.gallero.sdk.ui.utils.navigator.Navigable
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.base.BaseFragment
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfigurationParams
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfigurationParams.*
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import javax.inject.Inject

/**
 * Hosts the CameraView, injects its presenter through Dagger, and applies the key/value map from
 * setConfiguration to the view before it is shown.
 */
class CameraFragment : BaseFragment(), Navigable {
    companion object {
        /**
         * Request code that onRequestPermissionsResult reacts to; results with any other code are
         * ignored.
         */
        private var PERMISSIONS_REQUEST_CAMERA = 2727
    }

    private val navigator = CameraNavigator()

    lateinit var cameraView: CameraView
    @Inject lateinit var cameraPresenter: CameraPresenter
    private lateinit var cameraComponent: CameraComponent
    @Inject
    lateinit var checkCameraPermissionUseCase: CheckCameraPermissionUseCase

    /**
     * Keys are DocumentScannerConfigurationParams.key values. Each value is cast to the type its
     * parameter expects, so a wrong type throws ClassCastException in applyConfiguration. An empty
     * map leaves the view at its defaults.
     */
    private var cameraConfiguration: Map<String, Any> = HashMap()

    init {
        // A retained instance survives activity recreation, so the injected presenter and the
        // stored configuration are kept and onCreate does not run again.
        this.retainInstance = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to happen here, before onCreateView and onStart use cameraPresenter and
        // checkCameraPermissionUseCase.
        cameraComponent = DaggerCameraComponent.builder()
                .sDKUIComponent(getSDKUIComponent(SDKUIComponent::class.java))
                .navigatorModule(NavigatorModule(this))
                .build()
        cameraComponent.inject(this)
        ICameraView.State.reset()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Uses the activity's inflater rather than the one passed in. With no activity the result
        // is null and the next line throws.
        val view = activity?.layoutInflater?.inflate(R.layout.fragment_camera, container, false)
        cameraView = view!!.findViewById(R.id.cameraView)
        // Must run after cameraView is assigned, because every branch writes to it. The
        // configuration is read only here, so setConfiguration must be called before the view is
        // created.
        applyConfiguration()
        return view
    }

    override fun onStart() {
        super.onStart()
        // The navigator is bound only between onStart and onStop. The permission use case is set
        // before resume so that resume can use it.
        navigator.bind(activity)
        cameraPresenter.setCheckCameraPermissionUseCase(checkCameraPermissionUseCase)
        cameraPresenter.resume(cameraView)
    }

    override fun onStop() {
        super.onStop()
        // Reverses onStart: the presenter is paused before the navigator is unbound.
        cameraPresenter.pause()
        navigator.unbind()
    }

    override fun getNavigator(): Navigator {
        return navigator
    }

    /**
     * Stores the map reference. It takes effect at the next onCreateView.
     */
    fun setConfiguration(map: Map<String, Any>){
        cameraConfiguration = map
    }

    private fun applyConfiguration() {
        // Visits every parameter in enum order. Each branch except the top-bar colours acts only
        // when its key is present.
        DocumentScannerConfigurationParams.values().forEach { parameter ->
            when (parameter) {
                AUTO_SNAPPING_ENABLED -> checkIfValuePresented(parameter) {
                    cameraView.findViewById<CheckableImageButton>(R.id.automatic_icon).isChecked = cameraConfiguration[parameter.key] as Boolean
                }
                MULTI_PAGE_ENABLED -> checkIfValuePresented(parameter) {
                    cameraView.findViewById<CheckableImageButton>(R.id.multi_page_icon).isChecked = cameraConfiguration[parameter.key] as Boolean }
                FLASH_ENABLED -> checkIfValuePresented(parameter) {
                    cameraView.toggleFlash(cameraConfiguration[parameter.key] as Boolean) }
                ORIENTATION_LOCK_MODE -> checkIfValuePresented(parameter) {
                    // Unknown strings fall back to NONE, but a value that is not a String throws.
                    cameraView.orientationLockMode = when(cameraConfiguration[parameter.key] as String) {
                        "PORTRAIT" -> CameraOrientationMode.PORTRAIT
                        "LANDSCAPE" -> CameraOrientationMode.LANDSCAPE
                        "NONE" -> CameraOrientationMode.NONE
                        else -> CameraOrientationMode.NONE
                    }
                }
                IGNORE_BAD_ASPECT_RATIO -> checkIfValuePresented(parameter) { cameraView.setIgnoreBadAspectRatio(cameraConfiguration[parameter.key] as Boolean) }
                CAMERA_PREVIEW_MODE -> checkIfValuePresented(parameter) {
                    cameraView.setPreviewMode(cameraConfiguration[parameter.key] as String) }
                AUTO_SNAPPING_SENSITIVITY -> checkIfValuePresented(parameter) {
                    cameraView.setAutoSnappingSensitivity(cameraConfiguration[parameter.key] as Double) }
                ACCEPTED_ANGLE_SCORE -> checkIfValuePresented(parameter) { cameraView.setAcceptedAngleScore(cameraConfiguration[parameter.key] as Double) }
                ACCEPTED_SIZE_SCORE -> checkIfValuePresented(parameter) { cameraView.setAcceptedSizeScore(cameraConfiguration[parameter.key] as Double) }
                IMAGE_SCALE -> checkIfValuePresented(parameter) { cameraView.setIImageScale(cameraConfiguration[parameter.key] as Double) }
                POLYGON_COLOR -> checkIfValuePresented(parameter) { cameraView.setPolygonColor(cameraConfiguration[parameter.key] as Int) }
                POLYGON_COLOR_OK -> checkIfValuePresented(parameter) { cameraView.setPolygonColor(cameraConfiguration[parameter.key] as Int) }
                POLYGON_BACKGROUND_COLOR -> checkIfValuePresented(parameter) { cameraView.setPolygonBackgroundColor(cameraConfiguration[parameter.key] as Int) }
                POLYGON_BACKGROUND_COLOR_OK -> checkIfValuePresented(parameter) { cameraView.setPolygonBackgroundColor(cameraConfiguration[parameter.key] as Int) }
                POLYGON_LINE_WIDTH -> checkIfValuePresented(parameter) { cameraView.setPolygonLineWidth(cameraConfiguration[parameter.key] as Float) }
                SHUTTER_BUTTON_AUTO_OUTER_COLOR -> checkIfValuePresented(parameter) { cameraView.setShutterButtonAutoOuterColor(cameraConfiguration[parameter.key] as Int) }
                SHUTTER_BUTTON_AUTO_INNER_COLOR -> checkIfValuePresented(parameter) { cameraView.setShutterButtonAutoInnerColor(cameraConfiguration[parameter.key] as Int) }
                SHUTTER_BUTTON_MANUAL_OUTER_COLOR -> checkIfValuePresented(parameter) { cameraView.setShutterButtonManualOuterColor(cameraConfiguration[parameter.key] as Int) }
                SHUTTER_BUTTON_MANUAL_INNER_COLOR -> checkIfValuePresented(parameter) { cameraView.setShutterButtonManualInnerColor(cameraConfiguration[parameter.key] as Int) }
                // USER GUIDANCE presenter
                USER_GUIDANCE_BACKGROUND_COLOR -> checkIfValuePresented(parameter) { cameraView.setUserGuidanceBackgroundColor(cameraConfiguration[parameter.key] as Int) }
                USER_GUIDANCE_TEXT_COLOR -> checkIfValuePresented(parameter) { cameraView.setUserGuidanceTextColor(cameraConfiguration[parameter.key] as Int) }
                //Top bar buttons
                FLASH_BUTTON_HIDDEN -> checkIfValuePresented(parameter) { cameraView.flashButtonHidden = cameraConfiguration[parameter.key] as Boolean }
                // INVISIBLE hides the button but keeps its layout space.
                MULTI_PAGE_BUTTON_HIDDEN -> checkIfValuePresented(parameter) { cameraView.findViewById<CheckableImageButton>(R.id.multi_page_toolbar_button).visibility = if (cameraConfiguration[parameter.key] as Boolean) View.INVISIBLE else View.VISIBLE}
                AUTO_SNAPPING_BUTTON_HIDDEN ->checkIfValuePresented(parameter) { cameraView.autoSnappingButtonHidden = cameraConfiguration[parameter.key] as Boolean }
                TOP_BAR_BACKGROUND_COLOR -> checkIfValuePresented(parameter) { cameraView.setTopBarContainerBackgroundColor(cameraConfiguration[parameter.key] as Int) }
                // Runs for both enum values whether or not either key is present. A missing key
                // falls back to a resource colour, so the defaults are always applied. context!!
                // requires the fragment to be attached.
                TOP_BAR_BUTTONS_ACTIVE_COLOR, TOP_BAR_BUTTONS_INACTIVE_COLOR -> {
                    val active = if (cameraConfiguration.containsKey(TOP_BAR_BUTTONS_ACTIVE_COLOR.key))
                        cameraConfiguration[TOP_BAR_BUTTONS_ACTIVE_COLOR.key] as Int
                    else
                        ContextCompat.getColor(context!!, R.color.colorAccent)
                    val inactive = if (cameraConfiguration.containsKey(TOP_BAR_BUTTONS_INACTIVE_COLOR.key))
                        cameraConfiguration[TOP_BAR_BUTTONS_INACTIVE_COLOR.key] as Int
                    else
                        ContextCompat.getColor(context!!, R.color.camera_tool_button_color_inactive)
                    // The first matching state wins. A pressed button that is not checked shows
                    // active; otherwise checked shows active and unchecked shows inactive.
                    val stateList = ColorStateList(
                            arrayOf(
                                    intArrayOf(android.R.attr.state_pressed),
                                    intArrayOf(android.R.attr.state_checked),
                                    intArrayOf(-android.R.attr.state_checked)
                            ),
                            intArrayOf(active, active, inactive)
                    )
                    cameraView.findViewById<CheckableImageButton>(R.id.flash_icon).setColorFilter(stateList)
                    cameraView.findViewById<CheckableTextView>(R.id.flash_text_view).setTextColor(stateList)
                    cameraView.findViewById<CheckableImageButton>(R.id.automatic_icon).setColorFilter(stateList)
                    cameraView.findViewById<CheckableTextView>(R.id.automatic_text).setTextColor(stateList)
                    cameraView.findViewById<CheckableImageButton>(R.id.multi_page_icon).setColorFilter(stateList)
                    cameraView.findViewById<CheckableTextView>(R.id.multi_page_text).setTextColor(stateList)
                }
                //Bottom bar buttons
                BOTTOM_BAR_BACKGROUND_COLOR -> checkIfValuePresented(parameter) { cameraView.bottomBar.setBackgroundColor((cameraConfiguration[parameter.key] as Int)) }
                BOTTOM_BAR_BUTTONS_COLOR -> checkIfValuePresented(parameter) { cameraView.setBottomBarButtonsColor(cameraConfiguration[parameter.key] as Int) }
                //Camera background
                CAMERA_BACKGROUND_COLOR -> checkIfValuePresented(parameter) { cameraView.cameraOpenGLBackgroundColor = cameraConfiguration[parameter.key] as Int }
                //button name configuration
                CANCEL_BUTTON_TITLE -> checkIfValuePresented(parameter) { cameraView.cancelButtonTitle = cameraConfiguration[parameter.key] as String }
                PAGE_COUNTER_BUTTON_TITLE -> checkIfValuePresented(parameter) { cameraView.setPageCounterButtonTitle(cameraConfiguration[parameter.key] as String) }
                //Texts configuration
                TEXT_HINT_OK -> checkIfValuePresented(parameter) { PresenterConfiguration.documentGuidanceText.setHintTextNone(cameraConfiguration[parameter.key] as String) }
                TEXT_HINT_TOO_SMALL -> checkIfValuePresented(parameter) { PresenterConfiguration.documentGuidanceText.hintTextTooSmall = cameraConfiguration[parameter.key] as String }
                TEXT_HINT_BAD_ANGLES -> checkIfValuePresented(parameter) { PresenterConfiguration.documentGuidanceText.hintTextBadAngles = cameraConfiguration[parameter.key] as String }
                TEXT_HINT_BAD_ASPECT_RATIO -> checkIfValuePresented(parameter) { PresenterConfiguration.documentGuidanceText.hintTextBadAspectRatio = cameraConfiguration[parameter.key] as String }
                TEXT_HINT_NOTHING_DETECTED -> checkIfValuePresented(parameter) { PresenterConfiguration.documentGuidanceText.hintTextNothingDetected = cameraConfiguration[parameter.key] as String }
                TEXT_HINT_TOO_NOISY -> checkIfValuePresented(parameter) { PresenterConfiguration.documentGuidanceText.hintTextTooNoisy = cameraConfiguration[parameter.key] as String }
                TEXT_HINT_TOO_DARK -> checkIfValuePresented(parameter) { PresenterConfiguration.documentGuidanceText.hintTextTooDark = cameraConfiguration[parameter.key] as String }
                MULTI_PAGE_BUTTON_TITLE -> checkIfValuePresented(parameter) { cameraView.setMultiPageButtonTitle(cameraConfiguration[parameter.key] as String) }
                FLASH_BUTTON_TITLE -> checkIfValuePresented(parameter) { cameraView.flashButtonTitle = cameraConfiguration[parameter.key] as String }
                AUTO_SNAPPING_BUTTON_TITLE -> checkIfValuePresented(parameter) { cameraView.autoSnappingButtonTitle = cameraConfiguration[parameter.key] as String }
                // Both keys share this setter. true sets the explanation text and false sets the
                // button title.
                ENABLE_CAMERA_EXPLANATION_TEXT -> checkIfValuePresented(parameter) { cameraView.setTextCameraPermissionRequest(cameraConfiguration[parameter.key] as String, true) }
                ENABLE_CAMERA_BUTTON_TITLE -> checkIfValuePresented(parameter) { cameraView.setTextCameraPermissionRequest(cameraConfiguration[parameter.key] as String, false) }
                else -> Unit
            }
        }
    }

    // Runs execute only if the configuration holds a value for the parameter's key
    private fun checkIfValuePresented(
            configurationParams: DocumentScannerConfigurationParams,
            execute: (Boolean) -> Unit
    ) : Boolean? = cameraConfiguration.containsKey(configurationParams.key).takeIf{ it }?.also(execute)

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            // Re-checks the permission through the presenter whatever grantResults holds.
            PERMISSIONS_REQUEST_CAMERA -> cameraPresenter.checkCameraPermission()
            else -> {
            }
        }
    }

    fun requestCameraPermission() {
        // Does nothing when detached or when a rationale should be shown; the system dialog is
        // requested only otherwise.
        if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity!!,
                        Manifest.permission.CAMERA)) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), PERMISSIONS_REQUEST_CAMERA)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
