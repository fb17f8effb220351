/*
 * Drives the crop editor. On first resume it loads the page's original preview image in the
 * background, runs contour detection and pushes the image, a polygon and any detected lines into
 * the shared view State. Save requests then crop and rotate the page on the background scheduler
 * and navigate with the result. setPage must be called before resume, because both flows read the
 * lateinit page.
 */
package io.gallero.sdk.ui.view.edit

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.processors.PublishProcessor
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PolygonHelper
import io.gallero.sdk.process.PageProcessor
import io.gallero.sdk.ui.utils.CrossViewStatePresenter
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.utils.navigator.Navigator
import net.syvodor.snap.entity.RotationType
import net.syvodor.snap.lib.detector.ContourDetector
import net.syvodor.snap.lib.detector.DetectionResult
import net.syvodor.snap.lib.detector.Line

class EditPolygonPresenter(internal val pageProcessor: PageProcessor, internal val pageFileStorage: PageFileStorage, internal val navigator: Navigator,
                           private val backgroundTaskScheduler: Scheduler, private val uiScheduler: Scheduler) :
        CrossViewStatePresenter<IEditPolygonView.State, IEditPolygonView>(), IEditPolygonView.Listener {

    companion object

    // Its JVM setter is renamed, as it would clash with setPage below.
    private lateinit var page: Page
        @JvmName("assignPage") set

    /**
     * pause clears this container rather than disposing it, so the same container can take new
     * subscriptions on the next resume.
     */
    private var subscription: CompositeDisposable = CompositeDisposable()
    /**
     * Only the subscription made in resume consumes these signals, so a save signal emitted while
     * paused reaches no subscriber and is dropped.
     */
    private val save = PublishProcessor.create<Signal>()

    init {
        IEditPolygonView.State.resetDefault()
    }

    override fun resume(view: IEditPolygonView) {
        super.resume(view)

        view.setListener(this)

        // A null state means detection has not run for this presenter yet. Later resumes find the
        // results already in State and skip reloading.
        if (state == null) {
            updateState(IEditPolygonView.State.DEFAULT)

            subscription.add(Flowable.fromCallable {
                pageFileStorage.getPreviewImageURI(page.pageId, PageFileStorage.PageFileType.ORIGINAL).path
            }
                    .map {
                        val detector = ContourDetector()
                        val polygon = detector.detect(it)
                        // For the four OK results, the detected polygon is used only when the page
                        // has none. Any other result still prefers a saved page polygon, then the
                        // detected one, and falls back to the full-image polygon only when both
                        // are empty.
                        if (polygon == DetectionResult.OK || polygon == DetectionResult.OK_BUT_BAD_ANGLES || polygon == DetectionResult.OK_BUT_TOO_SMALL || polygon == DetectionResult.OK_BUT_BAD_ASPECT_RATIO) {
                            val horizontal = detector.horizontalLines
                            val vertical = detector.verticalLines
                            val p = if (page.polygon.isEmpty()) {
                                detector.polygonF
                            } else {
                                page.polygon
                            }
                            BitmapLines(horizontal, vertical, BitmapFactory.decodeFile(it), p)
                        } else {
                            val horizontal = detector.horizontalLines
                            val vertical = detector.verticalLines
                            val p = when {
                                page.polygon.isEmpty() && detector.polygonF.isEmpty() -> PolygonHelper.fulPolygon
                                page.polygon.isNotEmpty() -> page.polygon
                                else -> detector.polygonF
                            }
                            BitmapLines(horizontal, vertical, BitmapFactory.decodeFile(it), p)
                        }
                    }
                    .observeOn(uiScheduler)
                    .subscribeOn(backgroundTaskScheduler)
                    .subscribe {
                        // A non-empty page polygon is sent as a toList copy, so edits made in the
                        // view do not write back into the page's own list.
                        if (page.polygon.isEmpty()) {
                            (state as IEditPolygonView.State).polygon.onNext(it.polygon)
                        } else {
                            (state as IEditPolygonView.State).polygon.onNext(page.polygon.toList())
                        }
                        (state as IEditPolygonView.State).image.onNext(it.bitmap)
                        // Line lists are nullable, and nothing is emitted for a null list.
                        it.horizontal?.let {
                            (state as IEditPolygonView.State).horizontal.onNext(it)
                        }
                        it.vertical?.let {
                            (state as IEditPolygonView.State).vertical.onNext(it)
                        }
                    })
        }
        // This pipeline is subscribed on every resume, unlike detection, because pause clears it.
        subscription.add(save
                .map {
                    (state as IEditPolygonView.State).loadingStarted.onNext(Signal.signal())
                    // Read on the UI thread, where the view edits it.
                    view.polygon
                }
                .observeOn(backgroundTaskScheduler)
                .map { polygon ->
                    val angle: Int = ((state as IEditPolygonView.State).rotation.degrees.toFloat() / -90).toInt()
                    val editedPage = pageProcessor.cropAndRotate(page, angle, polygon)
                    navigator.navigate(FinishEdit(editedPage))
                    Signal.signal()
                }
                .subscribeOn(uiScheduler)
                .observeOn(uiScheduler)
                .subscribe {
                    (state as IEditPolygonView.State).loadingFinished.onNext(Signal.signal())
                })
    }

    override fun pause() {
        super.pause()
        subscription.clear()
    }

    override fun save() {
        (state as IEditPolygonView.State).loadingStarted.onNext(Signal.signal())
        // loadingStarted is emitted here and again in the save pipeline's first map, so the view
        // receives it twice per save.
        save.onNext(Signal.signal())
    }

    override fun rotate() {
        (state as IEditPolygonView.State).let {
            it.rotate.onNext(Signal.signal())
            // Only the flag is advanced here. The page itself is not rotated until save turns
            // rotation.degrees into a turn count.
            it.rotation = RotationType.rotateClockwise(it.rotation)
        }
    }

    override fun cancel() {
        navigator.navigate("CANCEL")
    }

    fun setPage(page: Page) {
        this.page = page
    }

    data class FinishEdit(val page: Page)

    data class BitmapLines(val horizontal: List<Line>?, val vertical: List<Line>?, val bitmap: Bitmap, val polygon: List<PointF>)
}
