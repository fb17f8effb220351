/*
 * Shows the polygon-editing screen of the cropping flow and passes its events to the hosting
 * CroppingActivity. onCreate builds a Dagger component that injects the presenter. onCreateView
 * inflates the layout and applies the optional configuration map to the views and presenter. The
 * presenter is resumed with the inflated view in onViewCreated and paused in onDestroyView.
 * Between onStart and onStop, the navigator is bound to the activity, so a FinishEdit event or a
 * "CANCEL" event reaches it. setConfiguration must be called before the view is created for its
 * values to take effect.
 */
package io.gallero.sdk.ui.view.edit

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import fj.F
import fj.data.List
import io.gallero.sdk.R
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.di.components.DaggerEditPolygonComponent
import io.gallero.sdk.ui.di.components.EditPolygonComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.NavigatorModule
import io.gallero.sdk.ui.utils.navigator.Navigable
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.utils.navigator.NodeNavigator
import io.gallero.sdk.ui.utils.navigator.Nodes
import io.gallero.sdk.ui.view.base.BaseFragment
import io.gallero.sdk.ui.view.edit.configuration.CroppingConfigurationParams
import net.syvodor.snap.ui.EditPolygonImageView
import javax.inject.Inject

/**
 * Acts as the Navigable that NavigatorModule receives, exposing its navigator through
 * getNavigator.
 */
class EditPolygonFragment : BaseFragment(), Navigable {

    companion object {}

    init {
        // A retained instance keeps its fields, including the presenter, the component and the
        // configuration map, across configuration changes, and onCreate is not called again for
        // it.
        setRetainInstance(true)
    }

    /**
     * Filled by editPolygonComponent.inject in onCreate, so it must not be used before onCreate
     * has run.
     */
    @Inject lateinit var editPolygonPresenter: EditPolygonPresenter
    /**
     * Reassigned on every onCreateView and handed to the presenter in onViewCreated.
     */
    private lateinit var editPolygonView: EditPolygonView
    private lateinit var editPolygonComponent : EditPolygonComponent

    /**
     * Created once per fragment instance, so a retained fragment reuses it and only rebinds it to
     * each new activity in onStart.
     */
    private val navigator = EditPolygonNavigator()

    /**
     * Keys are CroppingConfigurationParams.key values. The map starts empty, so no parameter is
     * applied unless setConfiguration is called first.
     */
    private var editPolygonConfiguration: Map<Any?, Any?> = HashMap()

    private lateinit var fragmentView: View

    /**
     * The node list holds two entries, in this order: the finish-edit node and the cancel node.
     */
    private class EditPolygonNavigator : NodeNavigator(List.list(closeEditing(), cancel())) {
        companion object {
            // Hands a finished edit over to the cropping activity
            fun closeEditing() = Nodes.actionNode<CroppingActivity>(
                    F<Any, Boolean> { it is EditPolygonPresenter.FinishEdit }
            ) { activity, event ->
                activity.closeSnapping(event as EditPolygonPresenter.FinishEdit)
            }

            /**
             * Matches only the literal event "CANCEL" and finishes the hosting activity.
             */
            fun cancel() = Nodes.actionNode<CroppingActivity>(
                    Nodes.anyOf(List.list("CANCEL")),
                    { activity, _ -> activity.finish() }
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After Android ended the process, the re-created fragment takes its configuration from
        // the saved state; a retained instance keeps its own.
        @Suppress("UNCHECKED_CAST")
        (savedInstanceState?.getSerializable("CUSTOM_CONFIGURATION") as Map<Any?, Any?>?)?.let { editPolygonConfiguration = it }

        // NavigatorModule gets this fragment as its Navigable, and the SDK-wide component comes
        // from the host through getSDKUIComponent.
        editPolygonComponent = DaggerEditPolygonComponent.builder()
                .sDKUIComponent(getSDKUIComponent(SDKUIComponent::class.java))
                .navigatorModule(NavigatorModule(this))
                .build()
        // Injection happens here, before onCreateView, because applyConfiguration and
        // onViewCreated both use the presenter.
        editPolygonComponent.inject(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The map is copied into a HashMap because putSerializable needs a Serializable type and
        // the declared Map type is not one. Every value inside must also be serializable for the
        // bundle to be written.
        outState.putSerializable("CUSTOM_CONFIGURATION", HashMap(editPolygonConfiguration))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        fragmentView = inflater.inflate(R.layout.fragment_edit_polygon, container, false)
        editPolygonView = fragmentView.findViewById(R.id.polygonView)

        // This must run after fragmentView is set, because every action looks its views up through
        // fragmentView.
        applyConfiguration()

        return fragmentView
    }

    /**
     * Visits every parameter, and each branch acts only when its key is present. For example, a
     * map holding only DONE_BUTTON_TITLE → "OK" changes just the done label and leaves the rest as
     * laid out. Each value must have the type its branch casts to (Page, Int or String), otherwise
     * the cast throws.
     */
    private fun applyConfiguration() {
        for (param in CroppingConfigurationParams.values()) {
            when (param) {
                CroppingConfigurationParams.PAGE -> {
                    // The Boolean argument is unused, and the page from the map is handed to the
                    // presenter.
                    val action = { _ : Boolean ->
                        editPolygonPresenter.setPage(
                                editPolygonConfiguration.get(param.key) as Page)
                    }
                    checkIfValuePresented(param, action)
                }
                // The image view is looked up again inside each polygon action rather than cached.
                CroppingConfigurationParams.POLYGON_COLOR -> {
                    val action = { _ : Boolean ->

                        val polygonImageView = fragmentView.findViewById(R.id.image) as EditPolygonImageView
                        polygonImageView.setEdgeColor(editPolygonConfiguration.get(param.key) as Int)
                    }

                    checkIfValuePresented(param, action)
                }
                CroppingConfigurationParams.POLYGON_COLOR_MAGNETIC -> {
                    val action = { _ : Boolean ->

                        val polygonImageView = fragmentView.findViewById(R.id.image) as EditPolygonImageView
                        polygonImageView.setEdgeColorOnLine(editPolygonConfiguration.get(param.key) as Int)
                    }

                    checkIfValuePresented(param, action)
                }
                CroppingConfigurationParams.POLYGON_LINE_WIDTH -> {
                    val action = { _ : Boolean ->

                        val polygonImageView = fragmentView.findViewById(R.id.image) as EditPolygonImageView
                        polygonImageView.setEdgeWidth(editPolygonConfiguration.get(param.key) as Int)
                    }

                    checkIfValuePresented(param, action)
                }
                CroppingConfigurationParams.TOP_BAR_BACKGROUND_COLOR -> {
                    val action = { _ : Boolean ->
                        val topBar = fragmentView.findViewById(R.id.top_bar) as RelativeLayout
                        topBar.setBackgroundColor(editPolygonConfiguration.get(param.key) as Int)
                    }

                    checkIfValuePresented(param, action)
                }
                // One colour is applied to both the cancel and the done labels.
                CroppingConfigurationParams.TOP_BAR_BUTTONS_COLOR -> {
                    val action = { _ : Boolean ->
                        val cancel = fragmentView.findViewById(R.id.cancel) as TextView
                        cancel.setTextColor(editPolygonConfiguration.get(param.key) as Int)

                        val done = fragmentView.findViewById(R.id.done) as TextView
                        done.setTextColor(editPolygonConfiguration.get(param.key) as Int)
                    }

                    checkIfValuePresented(param, action)
                }
                CroppingConfigurationParams.BOTTOM_BAR_BACKGROUND_COLOR -> {
                    val action = { _ : Boolean ->
                        val bottomBar = fragmentView.findViewById(R.id.bottomBar) as RelativeLayout
                        bottomBar.setBackgroundColor(editPolygonConfiguration.get(param.key) as Int)
                    }

                    checkIfValuePresented(param, action)
                }
                CroppingConfigurationParams.BOTTOM_BAR_BUTTONS_COLOR -> {
                    // SRC_IN keeps the spinner drawable's shape but replaces its colour with the
                    // configured one, and the same colour is then used for the rotate label.
                    val action = { _ : Boolean ->
                        val progress = fragmentView.findViewById(R.id.progress) as ProgressBar
                        progress.getIndeterminateDrawable().setColorFilter(
                                editPolygonConfiguration.get(param.key) as Int, PorterDuff.Mode.SRC_IN)

                        val rotate = fragmentView.findViewById(R.id.rotate) as TextView
                        rotate.setTextColor(editPolygonConfiguration.get(param.key) as Int)
                    }

                    checkIfValuePresented(param, action)
                }
                CroppingConfigurationParams.BACKGROUND_COLOR -> {
                    val action = { _ : Boolean ->
                        val backgroundView = fragmentView.findViewById(R.id.backgroundView) as RelativeLayout
                        backgroundView.setBackgroundColor(editPolygonConfiguration.get(param.key) as Int)
                    }

                    checkIfValuePresented(param, action)
                }
                CroppingConfigurationParams.CANCEL_BUTTON_TITLE -> {
                    val action = { _ : Boolean ->
                        val cancel = fragmentView.findViewById(R.id.cancel) as TextView
                        cancel.setText(editPolygonConfiguration.get(param.key) as String)
                    }

                    checkIfValuePresented(param, action)
                }
                CroppingConfigurationParams.ROTATE_BUTTON_TITLE -> {
                    val action = { _ : Boolean ->
                        val rotate = fragmentView.findViewById(R.id.rotate) as TextView
                        rotate.setText(editPolygonConfiguration.get(param.key) as String)
                    }

                    checkIfValuePresented(param, action)
                }
                CroppingConfigurationParams.DONE_BUTTON_TITLE -> {
                    val action = { _ : Boolean ->
                        val done = fragmentView.findViewById(R.id.done) as TextView
                        done.setText(editPolygonConfiguration.get(param.key) as String)
                    }

                    checkIfValuePresented(param, action)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The nodes act on a CroppingActivity, so the navigator is bound to the current activity
        // only while the fragment is started.
        navigator.bind(activity)
    }

    override fun onStop() {
        // Unbinding comes before super.onStop, so the navigator drops the activity before the
        // fragment reaches the stopped state.
        navigator.unbind()
        super.onStop()
    }

    /**
     * Runs the action with true and returns true when the key is present, or returns null without
     * running it. The callers ignore the result.
     */
    private fun checkIfValuePresented(cfgParam : CroppingConfigurationParams, action: (Boolean) -> Unit): Boolean? {
        if (editPolygonConfiguration.containsKey(cfgParam.key)) {
            action(true)
            return true
        }
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // editPolygonView is inflated again on every onCreateView, so the presenter is resumed with
        // the current view each time.
        editPolygonPresenter.resume(editPolygonView)
    }

    override fun getNavigator(): Navigator {
        return navigator
    }

    override fun onDestroyView() {
        // Pairs with the resume in onViewCreated, so each inflated view gets one resume and one
        // pause.
        editPolygonPresenter.pause()
        super.onDestroyView()
    }

    fun setConfiguration(map: Map<Any?, Any?>) {
        // Stores the caller's map itself, not a copy, so later changes to that map are seen by the
        // next applyConfiguration and the next save.
        this@EditPolygonFragment.editPolygonConfiguration = map
    }
}
