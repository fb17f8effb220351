/*
 * Robolectric tests of the SDK's entry points: initializing with a licence key and a logger,
 * reaching each part through GalleroSDK, and applying settings and providers given to
 * GalleroSDKInitializer. newProcess runs before each test and clears the per-process component,
 * AppModule's extractor and provider, and the page storage settings, so no test sees state left by
 * another. The images come from the TestImages helpers: documentPicture's dark rectangle on a
 * light background, and nv21Frame's barcode frame.
 */
package io.gallero.sdk

import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.injection.SdkModule
import io.gallero.sdk.persistence.CameraImageFormat
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage.PageFileType
import io.gallero.sdk.persistence.PageStorageSettings
import java.io.File
import net.syvodor.snap.dcscanner.NoOpDcScanner
import net.syvodor.snap.entity.Document
import net.syvodor.snap.injection.AppModule
import net.syvodor.snap.intelligence.StubTextRecognition
import net.syvodor.snap.lib.detector.DetectionResult
import net.syvodor.snap.mrzscanner.NoOpMrzScanner
import net.syvodor.snap.payformscanner.EmptyPayFormScanner
import net.syvodor.snap.persistence.cleanup.UnreferencedSourcesProvider
import net.syvodor.snap.process.draft.DocumentDraftExtractor
import net.syvodor.snap.process.util.DocumentDraft
import net.syvodor.snap.util.log.Logger
import net.syvodor.snap.util.log.LoggerProvider
import net.syvodor.snap.util.log.StubLogger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GalleroSDKTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The SDK keeps its component and settings per process; each test starts as a new app. */
    @Before
    fun newProcess() {
        // Clears the static sdkComponent, so the next GalleroSDK builds a new one.
        newSdkProcess()
        AppModule.draftExtractor = null
        AppModule.unreferencedSourcesProvider = null
        // Restores the default settings, since one test switches storage to PNG.
        SdkModule.setPageStorageSettings(PageStorageSettings.Builder().build())
    }

    @Test
    fun initializesWithAKeyThatTheLicenceRefuses() {
        val notices = mutableListOf<String>()
        val logger = object : Logger {
            override fun i(tag: String, message: String) { notices += message }
            override fun logException(e: Throwable) {}
        }

        // With logging on, the given logger receives the licence notice through i.
        GalleroSDKInitializer().license(app, "some key").withLogging(true).logger(logger).initialize(app)

        assertTrue(GalleroSDKInitializer.isInitialized())
        // The refused key produces exactly one notice.
        assertEquals(listOf("GalleroSDK license is not valid or expired."), notices)
        assertFalse(GalleroSDK(app).isLicenseActive)
        assertFalse(GalleroSDK(app).isLicenseValid)
        // A second initialization with logging off installs a StubLogger even though a logger is
        // passed, so withLogging(false) takes precedence.
        GalleroSDKInitializer().logger(logger).withLogging(false).initialize(app)
        assertTrue(LoggerProvider.getLogger() is StubLogger)
    }

    @Test
    fun partsWorkThroughTheSdk() {
        val sdk = GalleroSDK(app)
        // Two GalleroSDK instances share one page file storage, because the component is kept per
        // process.
        assertSame(sdk.pageFileStorage, GalleroSDK(app).pageFileStorage())

        val page = sdk.pageProcessor().detectDocument(Page(sdk.pageFileStorage.add(documentPicture().jpeg())))
        assertEquals(DetectionResult.OK, page.detectionStatus)
        // The stored document image is 200 wide, the width of the DOCUMENT rectangle (300 - 100).
        assertEquals(200, File(sdk.pageFileStorage.getImageURI(page.pageId, PageFileType.DOCUMENT).path!!).bitmap().width)

        // No valid licence was set in this test, so processDocument throws, and its message
        // carries the licence notice.
        try {
            sdk.documentProcessor().processDocument(DocumentDraft(Document("1", "scan.pdf", null)))
            fail()
        } catch (e: RuntimeException) {
            assertEquals("GalleroSDK: ERROR - GalleroSDK license is not valid or expired.", e.message)
        }
        val qr = sdk.barcodeDetector().decode(nv21Frame("gallero", com.google.zxing.BarcodeFormat.QR_CODE), WIDTH, HEIGHT)
        assertEquals(BarcodeFormat.QR_CODE to "gallero", qr!!.barcodeFormat to qr.text)

        // In this setup the scanners and text recognition resolve to their stub or no-op classes.
        assertTrue(sdk.payFormScanner() is EmptyPayFormScanner)
        assertTrue(sdk.mrzScanner() is NoOpMrzScanner)
        assertTrue(sdk.dcScanner() is NoOpDcScanner)
        assertTrue(sdk.textRecognition() is StubTextRecognition)
        assertTrue(sdk.blobFactory().languageDetectorBlobs().isEmpty())
    }

    @Test
    fun settingsAndProvidersFromTheInitializerAreUsed() {
        val kept = mutableListOf<String>()
        val provider = object : UnreferencedSourcesProvider {
            override fun getUnreferencedDocuments() = emptyList<String>()
            override fun getUnreferencedPages() = kept
        }
        val extractor = object : DocumentDraftExtractor {}
        // initialize is never called; the test shows that the settings and providers still reach
        // the next GalleroSDK.
        GalleroSDKInitializer()
                .usePageStorageSettings(PageStorageSettings.Builder().imageFormat(CameraImageFormat.PNG).build())
                .unreferencedSourcesProvider(provider).documentDraftExtractor(extractor)

        val sdk = GalleroSDK(app)
        val png = sdk.pageFileStorage.add(documentPicture())
        val other = sdk.pageFileStorage.add(documentPicture())
        // The provider reports the png page as unreferenced, so cleanUp deletes it and keeps the
        // other page.
        kept += png
        sdk.cleaner().cleanUp()

        assertEquals(listOf(other), sdk.pageFileStorage.getStoredPages())
        // The first byte of the PNG signature shows that the PNG format setting was applied to the
        // stored original.
        assertEquals(0x89.toByte(), File(sdk.pageFileStorage.getImageURI(other, PageFileType.ORIGINAL).path!!).readBytes()[0])
        assertSame(extractor, sdk.documentDraftExtractor())
    }
}
