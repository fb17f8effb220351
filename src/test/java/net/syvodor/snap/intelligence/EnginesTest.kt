/*
 * Robolectric tests of engines built on the default shared preferences. The language detector
 * reads its model path from preferences each time it runs. Both blob-based scanners refuse to be
 * built until the OCR blobs directory exists, and the pay-form scanner also needs banks.dat. A
 * licence key stored in preferences leaves the licence manager inactive.
 */
package net.syvodor.snap.intelligence

import android.preference.PreferenceManager
import java.io.File
import net.syvodor.datamining.language.LanguageModels
import net.syvodor.snap.blob.BlobFactory
import net.syvodor.snap.blob.BlobManager
import net.syvodor.snap.entity.Language
import net.syvodor.snap.mrzscanner.BlobMrzScanner
import net.syvodor.snap.payformscanner.GalleroPayFormScanner
import net.syvodor.snap.persistence.BlobStoreStrategy
import net.syvodor.snap.sap.SapInitializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The engines as AppModule builds them once their licence features are on. */
@RunWith(RobolectricTestRunner::class)
class EnginesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val preferences = PreferenceManager.getDefaultSharedPreferences(app)
    private val blobStore = BlobStoreStrategy(app)

    @Test
    fun detectsTheLanguageWithTheModelAtTheBlobPath() {
        // The detector is built before the model path is stored. Its results at the next check
        // show that it reads the path when it detects, not when it is built.
        val detector = DefaultLanguageDetector(BlobFactory(blobStore))
        // Without a model path the detector returns an empty result instead of failing.
        assertTrue(detector.detectLanguage(LanguageModels.GERMAN_TEXT).isEmpty())

        val model = LanguageModels.write(File(app.filesDir, "model.bin"), 7, "markov  ")
        // commit writes synchronously, so the very next detectLanguage call sees the path.
        preferences.edit().putString("GALLERO_SDK_LANGUAGE_CLASSIFIER_BLOB_PATH", model.path).commit()

        assertEquals(listOf(Language.DEU), detector.detectLanguage(LanguageModels.GERMAN_TEXT).toList())
        assertEquals(listOf(Language.ENG), detector.detectLanguage(LanguageModels.ENGLISH_TEXT).toList())
        // A single short sentence gives an empty result rather than a guessed language.
        assertTrue(detector.detectLanguage("Too short to tell.").isEmpty())
    }

    @Test
    fun blobScannersNeedTheirBlobs() {
        val blobs = File(app.filesDir, "blobs")
        preferences.edit().putString("GALLERO_SDK_OCR_BLOBS_PATH", blobs.path).commit()
        // The stored path points to a directory that does not exist yet, and both scanners fail
        // with the same message.
        assertFails("OCR blobs directory is not available.") { GalleroPayFormScanner(BlobManager(blobStore)) }
        assertFails("OCR blobs directory is not available.") { BlobMrzScanner(BlobManager(blobStore)) }

        blobs.mkdirs()
        // Once the directory exists, the pay-form scanner still needs banks.dat.
        assertFails("Banks data file is not available.") { GalleroPayFormScanner(BlobManager(blobStore)) }
        File(blobs, "banks.dat").writeText("banks")

        // The 6-byte buffer matches a 2×2 frame at 12 bits per pixel: 2*2*3/2 = 6.
        assertNotNull(GalleroPayFormScanner(BlobManager(blobStore)).preVerifyForm(ByteArray(6), 2, 2))
        assertFalse(BlobMrzScanner(BlobManager(blobStore)).recognizeMRZ(ByteArray(6), 2, 2, 0).recognitionSuccessful)
    }

    @Test
    fun storedLicenceKeyIsRefused() {
        preferences.edit().putString("GALLERO_SDK_LICENSE_KEY", "some key").commit()

        // init picks up the key stored just before.
        SapInitializer.init(app)

        assertFalse(SapInitializer.sapManager().isLicenseActive)
        assertFalse(SapInitializer.sapManager().isFeatureEnabled(16))
    }

    /**
     * fail() throws an AssertionError, which this catch does not take, so a build that succeeds
     * fails the test.
     */
    private fun assertFails(message: String, build: () -> Any) {
        try {
            build()
            fail()
        } catch (e: RuntimeException) {
            assertEquals(message, e.message)
        }
    }
}
