/*
 * Shows the document-scanner camera screen. It injects a presenter through a Dagger component,
 * inflates the camera layout and applies a key-value configuration map to the views and to the
 * presenter. The map is set through setConfiguration and survives two ways: configuration changes
 * through instance retention, and process death through the saved-state bundle. applyConfiguration
 * runs only when the view is created, so the map must be set before that to take effect. onStart
 * binds the navigator and resumes the presenter with the CameraView, and onStop undoes both in
 * reverse order. The nested CameraNavigator pairs CameraPresenter navigation constants with action
 * objects, and permission results are sent back to the presenter for a re-check.
 */
package io.gallero.sdk.ui.view.camera

import android.Manifest
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.support.v7.widget.Toolbar
import android.widget.ProgressBar
import android.widget.TextView
import fj.data.List
import io.gallero.sdk.R
import io.gallero.sdk.ui.camera.ShutterButton
import io.gallero.sdk.ui.di.components.CameraComponent
import io.gallero.sdk.ui.di.components.DaggerCameraComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.NavigatorModule
import io.gallero.sdk.ui.utils.CheckableImageButton
import io.gallero.sdk.ui.utils.CheckableTextView
import io.gallero.sdk.ui.utils.navigator.Navigable
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.utils.navigator.NodeNavigator
import io.gallero.sdk.ui.utils.navigator.NodeNavigator.NavigationNode
import io.gallero.sdk.ui.utils.navigator.Nodes
import io.gallero.sdk.ui.view.base.BaseFragment
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfigurationParams
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfigurationParams.*
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import javax.inject.Inject
import net.syvodor.snap.ui.PolygonView

class CameraFragment : BaseFragment(), Navigable {
    companion object {
        /**
         * Request code that requestCameraPermission passes out and onRequestPermissionsResult
         * matches to send the result back to the presenter.
         */
        private var PERMISSIONS_REQUEST_CAMERA = 2727
    }

    /**
     * Created with the fragment and kept by instance retention, but attached to an activity only
     * between onStart and onStop.
     */
    private val navigator = CameraNavigator()

    /**
     * Assigned in onCreateView from the inflated layout. Reading it earlier throws
     * UninitializedPropertyAccessException, so applyConfiguration and the presenter calls rely on
     * onCreateView having run.
     */
    lateinit var cameraView: CameraView
    /**
     * Filled by cameraComponent.inject in onCreate, which runs before onStart hands this presenter
     * the CameraView.
     */
    @Inject lateinit var cameraPresenter: CameraPresenter
    private lateinit var cameraComponent: CameraComponent
    @Inject
    lateinit var checkCameraPermissionUseCase: CheckCameraPermissionUseCase

    /**
     * Starts empty, so an unconfigured fragment applies only the top-bar button colors, which fall
     * back to resource defaults. Keys that match no DocumentScannerConfigurationParams key are
     * never read.
     */
    internal var cameraConfiguration: Map<String, Any> = HashMap()

    init {
        // A retained instance keeps its fields across configuration changes, and onCreate does not
        // run again for it then. The component, injected presenter and configuration map are
        // therefore built once per instance, not once per rotation.
        this.retainInstance = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After Android ended the process, the re-created fragment takes its configuration from
        // the saved state; a retained instance keeps its own.
        @Suppress("UNCHECKED_CAST")
        (savedInstanceState?.getSerializable("CUSTOM_CONFIGURATION") as Map<String, Any>?)?.let { cameraConfiguration = it }
        // The component is built from the SDK UI component and a NavigatorModule that wraps this
        // fragment, and it supplies the @Inject fields.
        cameraComponent = DaggerCameraComponent.builder()
                .sDKUIComponent(getSDKUIComponent(SDKUIComponent::class.java))
                .navigatorModule(NavigatorModule(this))
                .build()
        cameraComponent.inject(this)
        // Runs once per onCreate. Because the instance is retained, that means once per new
        // fragment, not on each configuration change.
        ICameraView.State.reset()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Copied into a HashMap because putSerializable needs a Serializable and the Map interface
        // does not promise one. Every value in the map must also be serializable, or writing the
        // bundle fails at runtime.
        outState.putSerializable("CUSTOM_CONFIGURATION", HashMap(cameraConfiguration))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with the activity's inflater instead of the one passed in. If activity is null,
        // view is null and the next line throws on view!!.
        val view = activity?.layoutInflater?.inflate(R.layout.fragment_camera, container, false)
        cameraView = view!!.findViewById(R.id.cameraView)
        // Runs on every view creation, so a retained instance re-applies the same map to the fresh
        // views after a rotation. A map set with setConfiguration after this point is not applied
        // until the view is created again.
        applyConfiguration()
        return view
    }

    override fun onStart() {
        super.onStart()
        navigator.bind(activity)
        // Assigned before resume so the presenter already holds the use case when it receives the
        // view.
        cameraPresenter.checkCameraPermissionUseCase = checkCameraPermissionUseCase
        cameraPresenter.resume(cameraView)
    }

    override fun onStop() {
        super.onStop()
        // Pauses the presenter before the navigator is unbound, which reverses the order used in
        // onStart.
        cameraPresenter.pause()
        navigator.unbind()
    }

    /**
     * Lets Navigable callers reach the same CameraNavigator instance that onStart binds and onStop
     * unbinds.
     */
    override fun getNavigator(): Navigator {
        return navigator
    }

    fun setConfiguration(map: Map<String, Any>){
        // Stores the map without copying or applying it, so it only affects views created after
        // this call.
        cameraConfiguration = map
    }

    private fun applyConfiguration() {
        // Walks the enum in declaration order, not in map order. Each branch reads its value only
        // when the map holds the key, except the combined top-bar color branch.
        DocumentScannerConfigurationParams.values().forEach { parameter ->
            when (parameter) {
                // checkIfValuePresented passes true to the handler, and every handler ignores that
                // argument and reads the map again. An (Any) -> Unit object is accepted where
                // (Boolean) -> Unit is expected because function parameter types are
                // contravariant.
                AUTO_SNAPPING_ENABLED -> checkIfValuePresented(parameter, ApplyAutoSnappingEnabled(parameter))
                MULTI_PAGE_ENABLED -> checkIfValuePresented(parameter) {
                    // The value must be a boxed Boolean. A String "true" throws
                    // ClassCastException, and a key mapped to null throws on the cast even though
                    // containsKey returned true.
                    cameraPresenter.setMultiPageEnabled(cameraConfiguration[parameter.key] as Boolean) }
                FLASH_ENABLED -> checkIfValuePresented(parameter) {
                    cameraPresenter.setFlashEnabled(cameraConfiguration[parameter.key] as Boolean) }
                ORIENTATION_LOCK_MODE -> checkIfValuePresented(parameter, CameraFragmentApplyOrientationLockMode(this, parameter))
                IGNORE_BAD_ASPECT_RATIO -> checkIfValuePresented(parameter, CameraFragmentApplyIgnoreBadAspectRatio(this, parameter))
                CAMERA_PREVIEW_MODE -> checkIfValuePresented(parameter, CameraFragmentApplyCameraPreviewMode(this, parameter))
                AUTO_SNAPPING_SENSITIVITY -> checkIfValuePresented(parameter, CameraFragmentApplyAutoSnappingSensitivity(this, parameter))
                ACCEPTED_ANGLE_SCORE -> checkIfValuePresented(parameter, CameraFragmentApplyAcceptedAngleScore(this, parameter))
                // Needs an exact Double: an Int such as 1 stored under this key fails the cast
                // rather than being widened.
                ACCEPTED_SIZE_SCORE -> checkIfValuePresented(parameter) { cameraView.setAcceptedSizeScore(cameraConfiguration[parameter.key] as Double) }
                IMAGE_SCALE -> checkIfValuePresented(parameter, ApplyImageScale(parameter))
                POLYGON_COLOR -> checkIfValuePresented(parameter, ApplyPolygonStrokeColor(parameter))
                POLYGON_COLOR_OK -> checkIfValuePresented(parameter, ApplyPolygonStrokeColorOK(parameter))
                POLYGON_BACKGROUND_COLOR -> checkIfValuePresented(parameter, ApplyPolygonFillColor(parameter))
                POLYGON_BACKGROUND_COLOR_OK -> checkIfValuePresented(parameter, ApplyPolygonFillColorOK(parameter))
                POLYGON_LINE_WIDTH -> checkIfValuePresented(parameter, ApplyPolygonStrokeWidth(parameter))
                SHUTTER_BUTTON_AUTO_OUTER_COLOR -> checkIfValuePresented(parameter, ApplyShutterButtonAutoOuterColor(parameter))
                SHUTTER_BUTTON_AUTO_INNER_COLOR -> checkIfValuePresented(parameter, ApplyShutterButtonAutoInnerColor(parameter))
                SHUTTER_BUTTON_MANUAL_OUTER_COLOR -> checkIfValuePresented(parameter) { cameraView.findViewById<ShutterButton>(R.id.shutterBtn).setShutterButtonManualOuterColor(cameraConfiguration[parameter.key] as Int) }
                SHUTTER_BUTTON_MANUAL_INNER_COLOR -> checkIfValuePresented(parameter) { cameraView.findViewById<ShutterButton>(R.id.shutterBtn).setShutterButtonManualInnerColor(cameraConfiguration[parameter.key] as Int) }
                // USER GUIDANCE presenter
                USER_GUIDANCE_BACKGROUND_COLOR -> checkIfValuePresented(parameter) { cameraView.findViewById<TextView>(R.id.hint).setBackgroundColor(cameraConfiguration[parameter.key] as Int) }
                USER_GUIDANCE_TEXT_COLOR -> checkIfValuePresented(parameter) { cameraView.findViewById<TextView>(R.id.hint).setTextColor(cameraConfiguration[parameter.key] as Int) }
                //Top bar buttons
                FLASH_BUTTON_HIDDEN -> checkIfValuePresented(parameter) { cameraView.findViewById<View>(R.id.flashBtn).visibility = if (cameraConfiguration[parameter.key] as Boolean) View.INVISIBLE else View.VISIBLE }
                MULTI_PAGE_BUTTON_HIDDEN -> checkIfValuePresented(parameter) { cameraView.findViewById<View>(R.id.multiPageBtn).visibility = if (cameraConfiguration[parameter.key] as Boolean) View.INVISIBLE else View.VISIBLE}
                AUTO_SNAPPING_BUTTON_HIDDEN ->checkIfValuePresented(parameter) { cameraView.findViewById<View>(R.id.autoSnapBtn).visibility = if (cameraConfiguration[parameter.key] as Boolean) View.INVISIBLE else View.VISIBLE }
                TOP_BAR_BACKGROUND_COLOR -> checkIfValuePresented(parameter) { cameraView.findViewById<Toolbar>(R.id.cameraTopToolbar).setBackgroundColor(cameraConfiguration[parameter.key] as Int) }
                // This block runs once for each of the two constants, so it builds and applies the
                // same color state list twice. It applies even when neither key is set, using the
                // accent and inactive color resources.
                TOP_BAR_BUTTONS_ACTIVE_COLOR, TOP_BAR_BUTTONS_INACTIVE_COLOR -> {
                    // Each color is read on its own, so setting only the active color still uses
                    // the resource default for the inactive one.
                    val active = if (cameraConfiguration.containsKey(TOP_BAR_BUTTONS_ACTIVE_COLOR.key))
                        cameraConfiguration[TOP_BAR_BUTTONS_ACTIVE_COLOR.key] as Int
                    else
                        ContextCompat.getColor(context!!, R.color.colorAccent)
                    val inactive = if (cameraConfiguration.containsKey(TOP_BAR_BUTTONS_INACTIVE_COLOR.key))
                        cameraConfiguration[TOP_BAR_BUTTONS_INACTIVE_COLOR.key] as Int
                    else
                        ContextCompat.getColor(context!!, R.color.camera_tool_button_color_inactive)
                    // The first state set that matches wins. For example, a pressed unchecked
                    // button gets the active color because the pressed entry comes before the
                    // unchecked one, and a checked button also gets the active color.
                    val stateList = ColorStateList(
                            arrayOf(
                                    intArrayOf(android.R.attr.state_pressed),
                                    intArrayOf(android.R.attr.state_checked),
                                    intArrayOf(-android.R.attr.state_checked)
                            ),
                            intArrayOf(active, active, inactive)
                    )
                    // The three top-bar buttons each have an icon and a label, and all six share
                    // this one state list so that icon and text change color together.
                    cameraView.findViewById<CheckableImageButton>(R.id.flash_icon).setColorFilter(stateList)
                    cameraView.findViewById<CheckableTextView>(R.id.flash_text_view).setTextColor(stateList)
                    cameraView.findViewById<CheckableImageButton>(R.id.automatic_icon).setColorFilter(stateList)
                    cameraView.findViewById<CheckableTextView>(R.id.automatic_text).setTextColor(stateList)
                    cameraView.findViewById<CheckableImageButton>(R.id.multi_page_icon).setColorFilter(stateList)
                    cameraView.findViewById<CheckableTextView>(R.id.multi_page_text).setTextColor(stateList)
                }
                //Bottom bar buttons
                BOTTOM_BAR_BACKGROUND_COLOR -> checkIfValuePresented(parameter) { cameraView.findViewById<View>(R.id.bottomBar).setBackgroundColor((cameraConfiguration[parameter.key] as Int)) }
                // The same color is applied to both the cancel and save labels.
                BOTTOM_BAR_BUTTONS_COLOR -> checkIfValuePresented(parameter) { listOf(R.id.cancelBtn, R.id.saveBtn).forEach { cameraView.findViewById<TextView>(it).setTextColor(cameraConfiguration[parameter.key] as Int) } }
                //Camera background
                CAMERA_BACKGROUND_COLOR -> checkIfValuePresented(parameter) { cameraView.findViewById<View>(R.id.galleroCameraView).setBackgroundColor(cameraConfiguration[parameter.key] as Int) }
                //button name configuration
                CANCEL_BUTTON_TITLE -> checkIfValuePresented(parameter) { cameraView.findViewById<TextView>(R.id.cancelBtn).text = cameraConfiguration[parameter.key] as String }
                // Hands the raw string to CameraView through its pageText property rather than
                // setting a view's text directly.
                PAGE_COUNTER_BUTTON_TITLE -> checkIfValuePresented(parameter) { cameraView.pageText = cameraConfiguration[parameter.key] as String }
                //Texts configuration
                TEXT_HINT_OK -> checkIfValuePresented(parameter, CameraFragmentApplyTextHintOk(this, parameter))
                TEXT_HINT_TOO_SMALL -> checkIfValuePresented(parameter, CameraFragmentApplyTextHintTooSmall(this, parameter))
                TEXT_HINT_BAD_ANGLES -> checkIfValuePresented(parameter, CameraFragmentApplyTextHintBadAngles(this, parameter))
                TEXT_HINT_BAD_ASPECT_RATIO -> checkIfValuePresented(parameter, CameraFragmentApplyTextHintBadAspectRatio(this, parameter))
                TEXT_HINT_NOTHING_DETECTED -> checkIfValuePresented(parameter, CameraFragmentApplyTextHintNothingDetected(this, parameter))
                TEXT_HINT_TOO_NOISY -> checkIfValuePresented(parameter, CameraFragmentApplyTextHintTooNoisy(this, parameter))
                TEXT_HINT_TOO_DARK -> checkIfValuePresented(parameter, CameraFragmentApplyTextHintTooDark(this, parameter))
                MULTI_PAGE_BUTTON_TITLE -> checkIfValuePresented(parameter, CameraFragmentApplyMultiPageButtonTitle(this, parameter))
                FLASH_BUTTON_TITLE -> checkIfValuePresented(parameter, CameraFragmentApplyFlashButtonTitle(this, parameter))
                AUTO_SNAPPING_BUTTON_TITLE -> checkIfValuePresented(parameter, CameraFragmentApplyAutoSnappingButtonTitle(this, parameter))
                ENABLE_CAMERA_EXPLANATION_TEXT -> checkIfValuePresented(parameter, CameraFragmentApplyEnableCameraExplanationText(this, parameter))
                ENABLE_CAMERA_BUTTON_TITLE -> checkIfValuePresented(parameter, CameraFragmentApplyEnableCameraButtonTitle(this, parameter))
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
            // Any result for this request code, whether granted or denied, leads to a new check by
            // the presenter rather than a reading of grantResults. Other codes are ignored.
            PERMISSIONS_REQUEST_CAMERA -> cameraPresenter.checkCameraPermission()
            else -> {
            }
        }
    }

    /**
     * Uses the fragment's requestPermissions, so the result comes back to this fragment's
     * onRequestPermissionsResult.
     */
    fun requestCameraPermission() {
        // Requests only when an activity is attached and no rationale is due. When a rationale
        // should be shown, the method does nothing.
        if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity!!,
                        Manifest.permission.CAMERA)) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), PERMISSIONS_REQUEST_CAMERA)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Applies the OK color to the progress indicator and to the polygon stroke.
     */
    private inner class ApplyPolygonStrokeColorOK(private val value: DocumentScannerConfigurationParams) : (Any) -> Unit {

        override fun invoke(p1: Any) {
            // SRC_IN keeps the drawable's alpha but replaces its color, so the progress spinner
            // takes the configured OK color.
            cameraView.findViewById<ProgressBar>(R.id.progressView).indeterminateDrawable
                    .setColorFilter(cameraConfiguration[value.key] as Int, PorterDuff.Mode.SRC_IN)
            // The same configured value is used a second time, so the spinner and the OK polygon
            // stroke always share one color.
            cameraView.findViewById<PolygonView>(R.id.polygonView).setStrokeColorOK(cameraConfiguration[value.key] as Int)
        }

    }

    private inner class ApplyPolygonStrokeColor(private val value: DocumentScannerConfigurationParams) : (Any) -> Unit {
        override fun invoke(p1: Any) {
            // The stroke color is read from the map when invoked, not captured when the object is
            // built, so it reflects the map as it is during applyConfiguration.
            cameraView.findViewById<PolygonView>(R.id.polygonView).setStrokeColor(cameraConfiguration[value.key] as Int)
        }
    }


    /**
     * Applies the autoSnapping flag to the [CameraPresenter].
     */
    private inner class ApplyAutoSnappingEnabled(private val value: DocumentScannerConfigurationParams) : (Any) -> Unit {

        override fun invoke(p1: Any) {
            // The value must be a boxed Boolean, and it is read at invoke time like the other
            // handlers.
            cameraPresenter.setAutoSnappingEnabled(cameraConfiguration[value.key] as Boolean)
        }
    }

    /**
     * Applies the new image scale value to the [CameraPresenter].
     */
    private inner class ApplyImageScale(private val value: DocumentScannerConfigurationParams) : (Any) -> Unit {

        override fun invoke(p1: Any) {
            // Needs an exact Float. For example, 0.5 stored as a Double fails this cast with
            // ClassCastException.
            cameraPresenter.setImageScale(cameraConfiguration[value.key] as Float)
        }

    }

    /**
     * Updates the polygon width in the view.
     */
    private inner class ApplyPolygonStrokeWidth(private val value: DocumentScannerConfigurationParams) : (Any) -> Unit {

        override fun invoke(p1: Any) {
            // Width must be a boxed Int, so a Float such as 2.5f fails the cast instead of being
            // rounded.
            cameraView.findViewById<PolygonView>(R.id.polygonView).setStrokeWidth(cameraConfiguration[value.key] as Int)
        }

    }

    /**
     * Updates the shutter button color in the view.
     */
    private inner class ApplyShutterButtonAutoOuterColor(private val value: DocumentScannerConfigurationParams) : (Any) -> Unit {

        override fun invoke(p1: Any) {
            // Only the auto-mode outer color is set here; the manual-mode colors are set inline in
            // applyConfiguration.
            cameraView.findViewById<ShutterButton>(R.id.shutterBtn).setShutterButtonAutoOuterColor(cameraConfiguration[value.key] as Int)
        }

    }

    /**
     * Updates the shutter button color in the view.
     */
    private inner class ApplyShutterButtonAutoInnerColor(private val value: DocumentScannerConfigurationParams) : (Any) -> Unit {

        override fun invoke(p1: Any) {
            cameraView.findViewById<ShutterButton>(R.id.shutterBtn).setShutterButtonAutoInnerColor(cameraConfiguration[value.key] as Int)
        }

    }

    /**
     * Updates the polygon fill color in the view.
     */
    private inner class ApplyPolygonFillColor(private val value: DocumentScannerConfigurationParams) : (Any) -> Unit {

        override fun invoke(p1: Any) {
            cameraView.findViewById<PolygonView>(R.id.polygonView).setFillColor(cameraConfiguration[value.key] as Int)
        }

    }

    /**
     * Updates the polygon OK fill color in the view.
     */
    private inner class ApplyPolygonFillColorOK(private val value: DocumentScannerConfigurationParams) : (Any) -> Unit {

        override fun invoke(p1: Any) {
            cameraView.findViewById<PolygonView>(R.id.polygonView).setFillColorOK(cameraConfiguration[value.key] as Int)
        }

    }

    /**
     * A nested class, not an inner one, so it holds no reference to the fragment. It reaches the
     * screen only through the activity given to bind. Its four nodes are built once, when the
     * superclass constructor receives the list.
     */
    private class CameraNavigator : NodeNavigator(
            List.list(cancelSnapping(),
                    closeSnapping(),
                    activateCameraPermission(),
                    requestCameraPermission())

    ) {

        companion object {

            /**
             * Cancels snapping.
             */
            fun cancelSnapping(): NavigationNode {
                // The filter is built from a one-element list holding only the cancel-snapping
                // constant, and the action is the CameraNavigatorCancelSnapping object.
                return Nodes.actionNode(
                        Nodes.anyOf(List.list(CameraPresenter.NAVIGATE_CANCEL_SNAPPING)),
                        CameraNavigatorCancelSnapping)
            }

            /**
             * Closes snapping.
             */
            fun closeSnapping(): NavigationNode {
                // Unlike the other nodes, this one is gated by CameraNavigatorCloseSnappingFilter rather than
                // by a single CameraPresenter navigation constant.
                return Nodes.actionNode(
                        CameraNavigatorCloseSnappingFilter,
                        CameraNavigatorCloseSnapping)
            }

            /**
             * Opens the camera permission settings.
             */
            fun activateCameraPermission(): NavigationNode {
                // Pairs the permission-settings constant with
                // CameraNavigatorActivateCameraPermission, following the same single-constant
                // pattern as cancelSnapping.
                return Nodes.actionNode(
                        Nodes.anyOf(List.list(CameraPresenter.NAVIGATE_CAMERA_PERMISSION_SETTINGS)),
                        CameraNavigatorActivateCameraPermission)
            }

            /**
             * Request device camera permission.
             */
            fun requestCameraPermission(): NavigationNode {
                // Pairs the request-permission constant with
                // CameraNavigatorRequestCameraPermission, which is separate from the fragment's
                // own requestCameraPermission method of the same name.
                return Nodes.actionNode(
                        Nodes.anyOf(List.list(CameraPresenter.NAVIGATE_REQUEST_CAMERA_PERMISSION)),
                        CameraNavigatorRequestCameraPermission)
            }
        }

    }

}
