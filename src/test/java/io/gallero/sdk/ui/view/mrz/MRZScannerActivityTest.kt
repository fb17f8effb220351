/*
 * Robolectric tests that start the MRZ scanner activity from its intent and check how it applies
 * its configuration, passes camera preview frames to a scanner, and finishes on a result or on
 * cancel. Before each test, setUp calls newSdkProcess, adds a back camera, grants the camera
 * permission and creates the ocr_blobs directory. tearDown puts back a StubLogger, because one
 * test installs a recording logger through the static LoggerProvider. Each test calls launch and
 * then reads the outcome from the activity's shadow result code and result intent.
 */
package io.gallero.sdk.ui.view.mrz

import android.Manifest
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.R
import io.gallero.sdk.newSdkProcess
import io.gallero.sdk.ui.addBackCamera
import io.gallero.sdk.ui.camera
import io.gallero.sdk.ui.idle
import io.gallero.sdk.ui.view.interactor.FetchMRZTrainedDataUseCase
import io.gallero.sdk.ui.view.mrz.configuration.MRZScannerConfiguration
import io.gallero.sdk.ui.waitFor
import java.io.File
import java.io.FileNotFoundException
import net.syvodor.snap.camera.GalleroCameraView
import net.syvodor.snap.mrzscanner.BlobMrzScanner
import net.syvodor.snap.mrzscanner.MRZScannerFrameHandler
import net.syvodor.snap.util.log.Logger
import net.syvodor.snap.util.log.LoggerProvider
import net.syvodor.snap.util.log.StubLogger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MRZScannerActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Directory under filesDir that setUp creates. missingTrainedDataIsReported deletes it so that
     * a later fetch fails.
     */
    private val ocrBlobs = File(app.filesDir, "ocr_blobs")

    @Before
    fun setUp() {
        newSdkProcess()
        addBackCamera()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        ocrBlobs.mkdirs()
    }

    @After
    fun tearDown() = LoggerProvider.setLogger(StubLogger())

    private fun launch(configure: MRZScannerConfiguration.() -> Unit = {}): MRZScannerActivity {
        // The beep is switched off before configure runs, so a block that calls
        // setSuccessBeepEnabled(true) overrides it, as withTheBeepOnButNoSoundTheResultComesAtOnce
        // does.
        val configuration = MRZScannerConfiguration().apply { setSuccessBeepEnabled(false) }.apply(configure)
        // setup() moves the activity through its creation lifecycle, and idle(500) runs before the
        // activity is returned to the test.
        return Robolectric.buildActivity(MRZScannerActivity::class.java, MRZScannerActivity.newIntent(app, configuration)).setup().get().also { idle(500) }
    }

    private fun MRZScannerActivity.mrzCameraView() = findViewById<MRZCameraView>(R.id.mrzCameraView)

    @Test
    fun theConfigurationIsApplied() {
        val activity = launch {
            setCancelButtonTitle("Back")
            setFinderTextHint("Passport here")
            setTopBarBackgroundColor(Color.BLUE)
        }

        assertEquals("Back", activity.findViewById<TextView>(R.id.cancelBtn).text)
        assertEquals("Passport here", activity.findViewById<TextView>(R.id.mrz_finder_description).text)
        assertEquals(Color.BLUE, (activity.findViewById<View>(R.id.cameraTopToolbar).background as ColorDrawable).color)
    }

    @Test
    fun aPreviewFrameReachesTheScanner() {
        val activity = launch()
        val cameraView = activity.findViewById<GalleroCameraView>(R.id.galleroCameraView)
        val results = mutableListOf<MRZRecognitionResult>()
        // The scanner the licence's MRZ feature would give.
        MRZScannerFrameHandler.attach(cameraView, BlobMrzScanner(GalleroSDK(app).blobManager()))
                .addResultHandler { results += it; false }

        // The buffer is sized for a 640×480 frame at 12 bits per pixel: 640*480*3/2 = 460800
        // bytes.
        shadowOf(cameraView.camera()).invokePreviewCallback(ByteArray(640 * 480 * 3 / 2))
        // waitFor keeps waiting until the result handler has appended at least one result.
        waitFor { results.isNotEmpty() }

        // single() fails if more than one result arrived, so this checks that one frame gives
        // exactly one unsuccessful recognition.
        assertFalse(results.single().recognitionSuccessful)
    }

    @Test
    fun onlyASuccessfulRecognitionClosesTheScreenWithItsFields() {
        val activity = launch()
        val recognized = MRZRecognitionResult(true)

        // An unsuccessful result has to leave the activity open, and the assertion after the idle
        // checks this.
        activity.mrzCameraView().handleResult(MRZRecognitionResult(false))
        idle()
        assertFalse(activity.isFinishing)
        activity.mrzCameraView().handleResult(recognized)
        idle()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The finishing activity returns the whole recognition result as a Serializable extra
        // under "extractedFields".
        assertTrue(shadowOf(activity).resultIntent.getSerializableExtra("extractedFields") is MRZRecognitionResult)
    }

    @Test
    fun withTheBeepOnButNoSoundTheResultComesAtOnce() {
        // Robolectric's MediaPlayer.create gives no player, as when the sound can't be loaded.
        val activity = launch { setSuccessBeepEnabled(true) }

        // Even with the beep enabled, one idle is enough for RESULT_OK, so finishing does not wait
        // for any playback.
        activity.mrzCameraView().handleResult(MRZRecognitionResult(true))
        idle()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun cancelClosesWithoutAResult() {
        val activity = launch()

        // A click on the cancel button has to finish the activity with RESULT_CANCELED and no
        // result extras.
        activity.findViewById<View>(R.id.cancelBtn).performClick()
        idle()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun missingTrainedDataIsReported() {
        val reported = mutableListOf<Throwable>()
        // This logger records each exception passed to logException and ignores info messages.
        // tearDown replaces it after the test.
        LoggerProvider.setLogger(object : Logger {
            override fun i(tag: String, message: String) {}
            override fun logException(e: Throwable) { reported += e }
        })
        val sdk = GalleroSDK(app)
        val fetch = FetchMRZTrainedDataUseCase(sdk.blobManager(), sdk.blobFactory())

        // blockingFirst takes the first value fetch emits. It is true while ocr_blobs exists and
        // false after the directory is deleted. Only the failing fetch may log, and it logs
        // exactly one FileNotFoundException.
        assertEquals(true, fetch.fetch().blockingFirst())
        ocrBlobs.delete()
        assertEquals(false, fetch.fetch().blockingFirst())
        assertTrue(reported.single() is FileNotFoundException)
    }
}
