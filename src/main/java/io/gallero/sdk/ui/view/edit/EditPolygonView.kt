/*
 * A RelativeLayout that shows an editable polygon over an image, with a magnifier, a progress bar
 * and rotate, cancel and done buttons whose taps go to a listener. Nothing renders until
 * updateState hands over a state object, whose Rx streams are then subscribed on the main thread.
 * When the image and polygon streams both have values, the polygon is applied and a polygonSet
 * signal is emitted, which gates the line drawing and rotation streams. On detach, the edited
 * polygon is pushed back into the state and the subscriptions are cleared; on attach, the state's
 * rotation is reapplied.
 */
package io.gallero.sdk.ui.view.edit

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.functions.Function4
import io.gallero.sdk.R
import io.gallero.sdk.ui.utils.events.Signal
import java.util.concurrent.TimeUnit
import net.syvodor.snap.lib.detector.Line
import net.syvodor.snap.ui.EditPolygonImageView
import net.syvodor.snap.ui.MagnifierView

@SuppressLint("ViewConstructor")
class EditPolygonView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs), IEditPolygonView {
    private lateinit var editPolygonImageView: EditPolygonImageView
    private lateinit var progressBar: ProgressBar
    private lateinit var rotate: TextView
    private lateinit var cancel: TextView
    private lateinit var done: TextView
    private lateinit var magnifierView: MagnifierView
    /**
     * Starts as IEditPolygonView.Listener.NULL, so button taps before setListener need no null
     * check.
     */
    private var listener: IEditPolygonView.Listener = IEditPolygonView.Listener.NULL

    /**
     * Holds every subscription made in subscribeViews; clear() disposes them but leaves the
     * container usable for a later updateState.
     */
    private val subscriptions = CompositeDisposable()
    private var state: IEditPolygonView.State = IEditPolygonView.State.DEFAULT


    init {
        LayoutInflater.from(context).inflate(R.layout.polygon_view, this, true)

        initViews()
    }

    override fun setListener(listener: IEditPolygonView.Listener) {
        this.listener = listener
    }

    override fun updateState(newState: IEditPolygonView.State) {
        state = newState
        subscribeViews()
    }

    /**
     * Reads the image view's live polygon, so it includes the user's drag edits rather than the
     * last value on state.polygon.
     */
    override fun getPolygon(): List<PointF> = editPolygonImageView.polygon

    override fun onDetachedFromWindow() {
        // Writes the edited corners into the state's polygon stream before the subscriptions go
        // away, so the next subscriber sees the edits.
        state.polygon.onNext(editPolygonImageView.polygon)
        subscriptions.clear()

        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // state.rotation is held in degrees; it is applied as the image view's rotation.
        editPolygonImageView.rotation = state.rotation.degrees.toFloat()
    }

    private fun initViews() {
        progressBar = findViewById(R.id.progress)
        magnifierView = findViewById(R.id.magnifier)
        cancel = findViewById(R.id.cancel)
        rotate = findViewById(R.id.rotate)
        done = findViewById(R.id.done)
        editPolygonImageView = findViewById(R.id.image)
        // Rotate is re-enabled only when the image view reports that its animation has ended.
        editPolygonImageView.setEditPolygonAnimationEndListener { rotate.isClickable = true }

        rotate.setOnClickListener {
            // Disabled until that animation-end callback, so repeated taps cannot start
            // overlapping rotations.
            rotate.isClickable = false
            listener.rotate()
        }
        cancel.setOnClickListener { listener.cancel() }
        done.setOnClickListener {
            listener.save()
        }
    }

    private fun subscribeViews() {
        subscriptions.add(state.loadingStarted
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { progressBar.visibility = View.VISIBLE })
        // delay moves emissions off the main thread, and observeOn brings the hide back to it; the
        // spinner stays visible 2 seconds after loading ends.
        subscriptions.add(state.loadingFinished
                .delay(2, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { progressBar.visibility = View.GONE })
        subscriptions.add(
                state.image
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { bitmap -> editPolygonImageView.setImageBitmap(bitmap) }
        )
        // combineLatest waits until both polygon and image have emitted once, then fires again
        // whenever either emits.
        subscriptions.add(
                Flowable.combineLatest(state.polygon, state.image, BiFunction { polygon: List<PointF>, image: Bitmap -> EditPolygonViewState(polygon, image) })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // Posted, so the polygon is set on a later main-thread pass, after the
                            // magnifier setup and invalidate below.
                            editPolygonImageView.post {
                                editPolygonImageView.polygon = it.polygon
                            }
                            magnifierView.setupMagnifier(editPolygonImageView)
                            editPolygonImageView.invalidate()
                            // The lines and rotation streams below only start once this signal has
                            // been emitted at least once.
                            state.polygonSet.onNext(Signal.signal())
                        }
        )
        subscriptions.add(
                Flowable.combineLatest(state.horizontal, state.vertical, state.image, state.polygonSet, Function4 { horizontal: List<Line>, vertical: List<Line>, image: Bitmap, _: Signal ->
                    LinesViewState(vertical, horizontal, image)
                })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { linesViewState ->
                            editPolygonImageView.post {
                                editPolygonImageView.setLines(linesViewState.horizontal, linesViewState.vertical)
                            }
                        })
        subscriptions.add(
                Flowable.combineLatest(state.rotate, state.image, state.polygonSet, Function3 { _: Signal, image: Bitmap, _: Signal -> image })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            editPolygonImageView.rotateClockwise()
                        })
    }

    /**
     * Bundles one combined emission of the polygon and image streams.
     */
    private data class EditPolygonViewState(val polygon: List<PointF>, val image: Bitmap)
    private data class LinesViewState(val vertical: List<Line>, val horizontal: List<Line>, val image: Bitmap)
}
