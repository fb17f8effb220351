/*
 * Robolectric tests of document processing over real page and document stores. processDocument
 * crops each stored page to the polygon, composes the pages into a PDF or a JPEG, and fills in the
 * document's size and thumbnail. Other tests cover a refused licence, how the composer factories
 * choose by file name, size, OCR status and charger state, the composers' preconditions, and the
 * cleaner deleting unreferenced pages. Because the tests share the stores, pages stored by one
 * call of page() stay on disk until a cleanup removes them.
 */
package net.syvodor.snap.process

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.os.BatteryManager
import android.preference.PreferenceManager
import io.gallero.sap.SapManager
import io.gallero.sdk.documentPicture
import io.gallero.sdk.jpeg
import io.gallero.sdk.pageFileStorage
import io.gallero.sdk.process.ImageFilterType
import java.io.File
import java.io.IOException
import net.syvodor.snap.entity.Document
import net.syvodor.snap.entity.OcrStatus
import net.syvodor.snap.entity.Page
import net.syvodor.snap.entity.RotationType
import net.syvodor.snap.lib.detector.ContourDetector
import net.syvodor.snap.persistence.DocumentStoreStrategy
import net.syvodor.snap.persistence.PageStoreStrategy
import net.syvodor.snap.persistence.cleanup.BaseUnreferencedSourcesProvider
import net.syvodor.snap.persistence.cleanup.Cleaner
import net.syvodor.snap.process.compose.BaseComposerFactory
import net.syvodor.snap.process.compose.ComposerFactory
import net.syvodor.snap.process.compose.ContourBitmapTransformFactory
import net.syvodor.snap.process.compose.DefaultComposerFactory
import net.syvodor.snap.process.compose.JpegComposer
import net.syvodor.snap.process.compose.OcrComposer
import net.syvodor.snap.process.compose.SimpleComposer
import net.syvodor.snap.process.util.DocumentDraft
import net.syvodor.snap.util.bitmap.BitmapLruCache
import net.syvodor.snap.util.device.DeviceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DocumentProcessorTest {
    private val app = RuntimeEnvironment.getApplication()
    private val pageStore = PageStoreStrategy(app)
    private val documentStore = DocumentStoreStrategy(app, PreferenceManager.getDefaultSharedPreferences(app))
    private val simpleComposer = SimpleComposer(documentStore, pageStore, DefaultPdfProcessor())
    private val jpegComposer = JpegComposer(documentStore, pageStore)
    /**
     * Normalised corners covering the middle half of the width and the middle 60% of the height.
     */
    private val documentPolygon = listOf(PointF(0.25f, 0.2f), PointF(0.75f, 0.2f), PointF(0.75f, 0.8f), PointF(0.25f, 0.8f))

    private val pageProcessor = DocumentPageProcessor(ContourBitmapTransformFactory(ContourDetector(), pageStore, app.resources), pageStore, PageProcessedMarker())
    private val composerFactory = BaseComposerFactory(simpleComposer, jpegComposer)
    /**
     * The cleaner is given EmptyUnreferencedSources, so the processor only removes sources found
     * by the page-store provider.
     */
    private val cleaner = Cleaner(pageStore, documentStore, BaseUnreferencedSourcesProvider(pageStore), EmptyUnreferencedSources())

    /** The processor that DocumentProcessorProvider builds behind an active licence. */
    private fun processor() = DocumentProcessor(documentStore, app.resources, BitmapLruCache(1 shl 20), pageProcessor,
            composerFactory, DocumentMetadataUpdater(documentStore), cleaner)

    /**
     * Each call stores a new copy of the test picture and returns a page that no document refers
     * to yet.
     */
    private fun page(rotation: RotationType = RotationType.ROTATION_0) =
            Page(pageFileStorage().add(documentPicture().jpeg()), documentPolygon, ImageFilterType.NONE, rotation)

    @Test
    fun composesTwoPagesIntoAPdf() {
        val pages = arrayOf(page(), page(RotationType.ROTATION_90))

        // The ".pdf" name makes the base factory choose the simple composer.
        val result = processor().processDocument(DocumentDraft(Document("doc1", "scan.pdf", null), *pages))

        val pdf = result.documentFile.readBytes()
        // ISO-8859-1 maps each byte to one char, so the regexes can match the binary JPEG bytes
        // inside the PDF.
        val text = String(pdf, Charsets.ISO_8859_1)
        assertTrue(text.startsWith("%PDF-1.4"))
        // The trailing space keeps "/Type /Pages" from matching, so only the page objects are
        // counted.
        assertEquals(2, Regex("/Type /Page ").findAll(text).count())
        // The pages are 595 wide and keep the image's proportions: 595·180/200 = 535.5 is written
        // as 535. The page rotated by 90 degrees is 180×200, so 595·200/180 ≈ 661.1 is written as
        // 661.
        assertTrue(text.contains("/MediaBox [0 0 595 535]"))
        assertTrue(text.contains("/MediaBox [0 0 595 661]"))
        // Each page image is a DCTDecode stream whose data starts with the JPEG start bytes FF D8.
        assertEquals(2, Regex("/Filter /DCTDecode /Length \\d+ >>\nstream\n\u00ff\u00d8").findAll(text).count())
        assertTrue(text.trimEnd().endsWith("%%EOF"))
        assertEquals(pdf.size.toLong(), result.document.size)
        assertEquals(documentStore.getThumbnailFile("doc1").path, result.document.thumbnailUri)
        assertTrue(result.pages.all { it.isProcessed })
        val optimized = BitmapFactory.decodeFile(pageStore.getImageFile(pages[0].id, Page.ImageType.OPTIMIZED).path)
        // The cropped first page is 200×180, which is the proportion used for the 535-high
        // MediaBox.
        assertEquals(200 to 180, optimized.width to optimized.height)
        assertTrue(pageStore.getImageFile(pages[1].id, Page.ImageType.OPTIMIZED_PREVIEW).exists())
    }

    @Test
    fun composesOnePageIntoARotatedJpeg() {
        val result = processor().processDocument(DocumentDraft(Document("doc2", "scan.jpg", null), page(RotationType.ROTATION_90)))

        val jpeg = BitmapFactory.decodeFile(result.documentFile.path)
        // With one page rotated by 90 degrees, the 200×180 crop becomes a 180-wide, 200-high JPEG.
        assertEquals(180 to 200, jpeg.width to jpeg.height)
        assertEquals(result.documentFile.length(), result.document.size)
    }

    @Test
    fun refusingLicenceStopsProcessing() {
        try {
            // The whole chain is inside the try, so the message must match whether createProcessor
            // or processDocument throws.
            DocumentProcessorProvider(SapManager("any key"), documentStore, app.resources, BitmapLruCache(1 shl 20), pageProcessor,
                    composerFactory, DocumentMetadataUpdater(documentStore), cleaner).createProcessor().processDocument(DocumentDraft(Document("doc3", "scan.pdf", null), page()))
            fail()
        } catch (e: RuntimeException) {
            assertEquals("GalleroSDK: ERROR - GalleroSDK license is not valid or expired.", e.message)
        }
    }

    @Test
    fun composerFactoriesPickByNameSizeOcrStatusAndCharger() {
        val base = BaseComposerFactory(simpleComposer, jpegComposer)
        // The base factory gives the JPEG composer only to a lowercase ".jpg" name, and "a.JPG"
        // goes to the simple composer.
        assertSame(jpegComposer, base.composerForDocument(Document("1", "a.jpg", null)))
        assertSame(simpleComposer, base.composerForDocument(Document("1", "a.JPG", null)))
        // A document that already has a size (5 here) gets a DummyComposer, whatever its
        // extension.
        assertTrue(base.composerForDocument(Document("1", "a.jpg", null).apply { size = 5 }) is ComposerFactory.DummyComposer)
        assertTrue(base.composerForDocument(Document("1", "a.pdf", null).apply { size = 5 }) is ComposerFactory.DummyComposer)

        val ocrComposer = OcrComposer(simpleComposer)
        val default = DefaultComposerFactory(DeviceUtils(app), ocrComposer, simpleComposer, jpegComposer)
        // Here "a.JPEG" goes to the JPEG composer even though OCR is forced.
        assertSame(jpegComposer, default.composerForDocument(Document("1", "a.JPEG", OcrStatus.PENDING_FORCED)))
        assertSame(ocrComposer, default.composerForDocument(Document("1", "a.pdf", OcrStatus.PENDING_FORCED)))
        assertSame(ocrComposer, default.composerForDocument(Document("1", "a.pdf", OcrStatus.PENDING)))
        // PENDING_ON_CHARGER gives the simple composer while no charger is reported.
        assertSame(simpleComposer, default.composerForDocument(Document("1", "a.pdf", OcrStatus.PENDING_ON_CHARGER)))
        // A sticky ACTION_BATTERY_CHANGED broadcast with EXTRA_PLUGGED set to AC makes the device
        // report a charger, so the OCR composer is chosen next.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC))
        assertSame(ocrComposer, default.composerForDocument(Document("1", "a.pdf", OcrStatus.PENDING_ON_CHARGER)))
        assertTrue(default.composerForDocument(Document("1", "a.pdf", null).apply { size = 5 }) is ComposerFactory.DummyComposer)
    }

    @Test
    fun composersRefuseWhatTheyCannotCompose() {
        // The JPEG composer takes exactly one page: both zero pages and two pages are refused with
        // the same message.
        for (pages in listOf(emptyArray(), arrayOf(page(), page()))) {
            try {
                jpegComposer.composeDocument(Document("1", "a.jpg", null), *pages)
                fail()
            } catch (e: IllegalArgumentException) {
                assertEquals("Composer can only take 1 page", e.message)
            }
        }
        try {
            // A document whose size is already set makes the simple composer throw an IOException
            // instead of overwriting it.
            simpleComposer.composeDocument(Document("1", "a.pdf", null).apply { size = 5 }, page())
            fail()
        } catch (e: IOException) {
            assertEquals("Document already exists", e.message)
        }
    }

    @Test
    fun cleanerRemovesUnreferencedPages() {
        val provider = BaseUnreferencedSourcesProvider(pageStore)
        // Two new pages that no document refers to, so the provider must list exactly these two.
        val ids = listOf(page().id, page().id)
        // A file outside the stores, passed in as an extra unreferenced source to check that its
        // path is deleted too.
        val leftover = File(app.cacheDir, "leftover").apply { writeText("x") }
        assertEquals(ids.toSet(), provider.unreferencedPages.toSet())
        assertTrue(provider.unreferencedDocuments.isEmpty())

        // cleanUp deletes the unreferenced pages and the extra path, leaving the pages directory
        // empty.
        Cleaner(pageStore, documentStore, provider, UnreferencedSources { listOf(leftover.path) }).cleanUp()

        assertTrue(provider.unreferencedPages.isEmpty())
        assertTrue(pageStore.pagesDir.list()!!.isEmpty())
        assertTrue(!leftover.exists())
    }
}
