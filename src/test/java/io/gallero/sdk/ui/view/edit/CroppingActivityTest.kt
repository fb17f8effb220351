/*
 * Runs CroppingActivity under Robolectric on pages stored through the SDK's page storage. Each
 * test waits for the EditPolygonImageView to show a four-point polygon, then checks what the
 * screen shows and what comes back. The finished page arrives in the result Intent, and its
 * cropped DOCUMENT image is read back from storage. Tests cover detection with a rotation, keeping
 * a given polygon, dragging a corner, restoring after the process ends, and cancelling. Polygons
 * are compared as whole hundredths through rounded().
 */
package io.gallero.sdk.ui.view.edit

import android.app.Activity
import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.R
import io.gallero.sdk.bitmap
import io.gallero.sdk.documentPicture
import io.gallero.sdk.jpeg
import io.gallero.sdk.newSdkProcess
import io.gallero.sdk.parcelled
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage.PageFileType
import io.gallero.sdk.ui.idle
import io.gallero.sdk.ui.view.edit.configuration.CroppingConfiguration
import io.gallero.sdk.ui.waitFor
import java.io.File
import net.syvodor.snap.ui.EditPolygonImageView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CroppingActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var sdk: GalleroSDK

    @Before
    fun setUp() {
        newSdkProcess()
        // Created after newSdkProcess in every test; its page storage holds the pictures the tests
        // store and the images they read back.
        sdk = GalleroSDK(app)
    }

    private fun launch(page: Page, configure: CroppingConfiguration.() -> Unit = {}): CroppingActivity {
        val configuration = CroppingConfiguration().apply { setPage(page) }.apply(configure)
        val activity = Robolectric.buildActivity(CroppingActivity::class.java, CroppingActivity.newIntent(app, configuration)).setup().get()
        // The polygon is not there at once (it comes from detection when the page has none), so
        // launch waits until it has its four points.
        waitFor { activity.imageView().polygon.size == 4 }
        return activity
    }

    /**
     * An empty polygon, the default, leaves the crop screen to detect one.
     */
    private fun storedPage(polygon: List<PointF> = emptyList()) = Page(sdk.pageFileStorage.add(documentPicture().jpeg()), polygon)

    private fun CroppingActivity.imageView() = findViewById<EditPolygonImageView>(R.id.image)

    /**
     * Each point becomes whole hundredths, so (0.2499, 0.8) becomes [25, 80] and tiny float
     * differences don't fail comparisons.
     */
    private fun List<PointF>.rounded() = map { listOf(Math.round(it.x * 100), Math.round(it.y * 100)) }

    private fun CroppingActivity.done(): Page {
        findViewById<View>(R.id.done).performClick()
        waitFor { isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
        // The edited Page is read from EDITED_PAGE_EXTRA once RESULT_OK is set.
        return shadowOf(this).resultIntent.getParcelableExtra("EDITED_PAGE_EXTRA")!!
    }

    private fun document(page: Page) = File(sdk.pageFileStorage.getImageURI(page.pageId, PageFileType.DOCUMENT).path!!).bitmap()

    @Test
    fun theDetectedPolygonIsCroppedAndTurnedAfterARotation() {
        val activity = launch(storedPage()) {
            setTopBarBackgroundColor(Color.RED)
            setCancelButtonTitle("Back")
        }

        // The detected polygon spans x 0.25..0.75 and y 0.2..0.8.
        assertEquals(listOf(listOf(25, 20), listOf(75, 20), listOf(75, 80), listOf(25, 80)), activity.imageView().polygon.rounded())
        assertEquals(Color.RED, (activity.findViewById<View>(R.id.top_bar).background as ColorDrawable).color)
        assertEquals("Back", activity.findViewById<TextView>(R.id.cancel).text)
        // One rotate turns the page clockwise: each point (x, y) becomes (1 − y, x), so (0.25,
        // 0.2) comes back as (0.8, 0.25), and the 200 x 180 crop is saved as 180 x 200.
        activity.findViewById<View>(R.id.rotate).performClick()
        idle(500)
        val edited = activity.done()

        val image = document(edited)
        assertEquals(listOf(180, 200), listOf(image.width, image.height))
        assertEquals(listOf(listOf(80, 25), listOf(80, 75), listOf(20, 75), listOf(20, 25)), edited.polygon.rounded())
    }

    @Test
    fun aPageWithAPolygonKeepsIt() {
        val polygon = listOf(PointF(0.1f, 0.1f), PointF(0.9f, 0.1f), PointF(0.9f, 0.9f), PointF(0.1f, 0.9f))

        val activity = launch(storedPage(polygon))

        assertEquals(polygon.rounded(), activity.imageView().polygon.rounded())
    }

    @Test
    fun aDraggedCornerChangesTheCrop() {
        val activity = launch(storedPage())
        val imageView = activity.imageView()
        // The drawable's bounds, mapped through imageMatrix and shifted by the padding, give where
        // the image sits in the view; touch uses them to turn fractions of the image into view
        // coordinates.
        val bounds = RectF(imageView.drawable.bounds).also { imageView.imageMatrix.mapRect(it) }
        bounds.offset(imageView.paddingLeft.toFloat(), imageView.paddingTop.toFloat())
        fun touch(action: Int, x: Float, y: Float) = imageView.dispatchTouchEvent(MotionEvent.obtain(
                0, SystemClock.uptimeMillis(), action, bounds.left + x * bounds.width(), bounds.top + y * bounds.height(), 0))

        // The top left corner goes from (0.25, 0.2) to (0, 0).
        touch(MotionEvent.ACTION_DOWN, 0.25f, 0.2f)
        touch(MotionEvent.ACTION_MOVE, 0f, 0f)
        touch(MotionEvent.ACTION_UP, 0f, 0f)
        val edited = activity.done()

        assertEquals(listOf(0, 0), imageView.polygon.rounded().first())
        // With that corner at (0, 0), the polygon spans 0..0.75 across and 0..0.8 down, so the
        // crop of the 400 x 300 picture is 300 x 240.
        val image = document(edited)
        assertEquals(listOf(300, 240), listOf(image.width, image.height))
    }

    @Test
    fun aPageWithAPolygonComesBackAfterTheProcessEnded() {
        val polygon = listOf(PointF(0.1f, 0.1f), PointF(0.9f, 0.1f), PointF(0.9f, 0.9f), PointF(0.1f, 0.9f))
        // Started from another process, and its state kept when the process ends in the background.
        val intent = CroppingActivity.newIntent(app, CroppingConfiguration().apply { setPage(storedPage(polygon)) }).parcelled()
        // The first activity is paused and stopped, and its state is saved. newSdkProcess then
        // runs before a second activity is set up from the parcelled intent and state, and that
        // activity must show the given polygon again.
        val state = Bundle()
        Robolectric.buildActivity(CroppingActivity::class.java, intent).setup().pause().stop().saveInstanceState(state)
        newSdkProcess()

        val activity = Robolectric.buildActivity(CroppingActivity::class.java, intent).setup(state.parcelled()).get()

        waitFor { activity.imageView().polygon.size == 4 }
        assertEquals(polygon.rounded(), activity.imageView().polygon.rounded())
    }

    @Test
    fun cancelClosesWithoutAResult() {
        val activity = launch(storedPage())

        activity.findViewById<View>(R.id.cancel).performClick()
        idle()

        // Cancel finishes the activity with RESULT_CANCELED and no edited page.
        assertEquals(true, activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
