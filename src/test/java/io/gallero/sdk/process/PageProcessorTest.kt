/*
 * Checks PageProcessor against a file-backed PageFileStorage under Robolectric. Most tests store a
 * JPEG of the test document picture, run one processor call on a Page holding its id, then read
 * the resulting images back from storage to check their sizes, pixels and the page's polygon. The
 * picture is 400 x 300, as the blank case's undetected document image shows, and the expected
 * sizes below follow from that. The last two tests cover the IOExceptions raised when a page's
 * source image is absent, and the detector refusing bytes that don't decode.
 */
package io.gallero.sdk.process

import android.graphics.Color
import android.graphics.PointF
import io.gallero.sdk.bitmap
import io.gallero.sdk.documentPicture
import io.gallero.sdk.jpeg
import io.gallero.sdk.pageFileStorage
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageFileStorage.PageFileType
import java.io.File
import java.io.IOException
import net.syvodor.snap.lib.detector.ContourDetector
import net.syvodor.snap.lib.detector.DetectionResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PageProcessorTest {
    /**
     * Fresh storage and processor for each test, built in setUp; the processor is given this same
     * storage, and the tests read its images back from it.
     */
    private lateinit var storage: PageFileStorage
    private lateinit var processor: PageProcessor

    @Before
    fun setUp() {
        storage = pageFileStorage()
        processor = PageProcessor(RuntimeEnvironment.getApplication(), storage)
    }

    @Test
    fun detectsTheDocumentAndStoresItsImages() {
        val page = processor.detectDocument(Page(storage.add(documentPicture().jpeg())))

        // The polygon found covers x 0.25..0.75 and y 0.2..0.8, so both document images are
        // cropped to 0.5 × 400 = 200 by 0.6 × 300 = 180 pixels.
        assertEquals(DetectionResult.OK, page.detectionStatus)
        assertPolygon(listOf(0.25f to 0.2f, 0.75f to 0.2f, 0.75f to 0.8f, 0.25f to 0.8f), page.polygon)
        assertSize(200, 180, image(page, PageFileType.DOCUMENT))
        assertSize(200, 180, image(page, PageFileType.UNFILTERED_DOCUMENT))
    }

    @Test
    fun blankPictureHasNothingDetected() {
        // A uniform light grey picture gives nothing to detect: the page gets an empty polygon,
        // and its document image is the whole 400 x 300 picture.
        val page = processor.detectDocument(Page(storage.add(documentPicture(Color.rgb(235, 235, 235)).jpeg())))

        assertEquals(DetectionResult.ERROR_NOTHING_DETECTED, page.detectionStatus)
        assertTrue(page.polygon.isEmpty())
        assertSize(400, 300, image(page, PageFileType.DOCUMENT))
    }

    @Test
    fun filterChangesOnlyTheDocumentImage() {
        val page = processor.detectDocument(Page(storage.add(documentPicture().jpeg())))

        val filtered = processor.applyFilter(page, ImageFilterType.GRAYSCALE)

        assertEquals(ImageFilterType.GRAYSCALE, filtered.filter)
        // Only the DOCUMENT image is filtered. At its centre (100, 90) red and blue nearly match
        // after GRAYSCALE, while the UNFILTERED_DOCUMENT keeps the bluish document, with blue more
        // than 80 above red.
        val document = image(page, PageFileType.DOCUMENT).getPixel(100, 90)
        assertTrue(Math.abs(Color.red(document) - Color.blue(document)) < 10)
        val unfiltered = image(page, PageFileType.UNFILTERED_DOCUMENT).getPixel(100, 90)
        assertTrue(Color.blue(unfiltered) - Color.red(unfiltered) > 80)
        // The filtered preview is both returned as a bitmap and written to storage under the page
        // id and filter, where the file check below finds it.
        assertEquals(Color.BLACK, processor.generateFilteredPreview(page, ImageFilterType.BINARIZED).getPixel(300, 270))
        assertTrue(File(storage.getFilteredPreviewImageURI(page.pageId, ImageFilterType.BINARIZED).path!!).exists())
    }

    @Test
    fun rotatesImagesAndPolygonCounterclockwise() {
        val page = processor.detectDocument(Page(storage.add(documentPicture().jpeg())))
        // A GRAYSCALE preview is stored first so the last assertion can show that rotating removes
        // it.
        storage.generateAndSetFilteredPreviewForId(documentPicture(), page.pageId, ImageFilterType.GRAYSCALE)

        val rotated = processor.rotate(page, 1)

        // One counterclockwise quarter turn swaps each stored image's sides, 400 x 300 to 300 x
        // 400 and 200 x 180 to 180 x 200. It maps each polygon point (x, y) to (y, 1 − x), so
        // (0.25, 0.2) becomes (0.2, 0.75).
        assertSize(300, 400, image(page, PageFileType.ORIGINAL))
        assertSize(180, 200, image(page, PageFileType.DOCUMENT))
        assertPolygon(listOf(0.2f to 0.75f, 0.2f to 0.25f, 0.8f to 0.25f, 0.8f to 0.75f), rotated.polygon)
        assertFalse(File(storage.getFilteredPreviewImageURI(page.pageId, ImageFilterType.GRAYSCALE).path!!).exists())
    }

    @Test
    fun cropsToTheGivenPolygonAndRotates() {
        val page = Page(storage.add(documentPicture().jpeg()))
        val polygon = listOf(PointF(0f, 0f), PointF(0.5f, 0f), PointF(0.5f, 0.5f), PointF(0f, 0.5f))

        // A half turn of the top left quarter: 0.5 × 400 by 0.5 × 300 gives 200 x 150, and each
        // point (x, y) becomes (1 − x, 1 − y), so (0, 0) ends up at (1, 1).
        val edited = processor.cropAndRotate(page, 2, polygon)

        assertPolygon(listOf(1f to 1f, 0.5f to 1f, 0.5f to 0.5f, 1f to 0.5f), edited.polygon)
        assertSize(200, 150, image(page, PageFileType.DOCUMENT))
        assertSize(200, 150, image(page, PageFileType.UNFILTERED_DOCUMENT))
        // Turned half round: the light corner of the crop is now bottom right, the document top left.
        assertTrue(Color.red(image(page, PageFileType.DOCUMENT).getPixel(195, 145)) > 200)
        assertTrue(Color.red(image(page, PageFileType.DOCUMENT).getPixel(5, 5)) < 100)
    }

    @Test
    fun pageWithoutItsOriginalImageFails() {
        // Each edit that reads the original image, cropAndRotate included even with an empty
        // polygon, is run on a page id with no stored files and must throw IOException with the
        // same message; fail() flags any call that returns.
        for (edit in listOf<(Page) -> Any>({ processor.detectDocument(it) }, { processor.rotate(it, 1) },
                { processor.cropAndRotate(it, 0, emptyList()) })) {
            try {
                edit(Page("missing"))
                fail()
            } catch (e: IOException) {
                assertEquals("Original image does not exists for this page.", e.message)
            }
        }
        // applyFilter reads the unfiltered document image instead, so its message names that
        // image.
        try {
            processor.applyFilter(Page("missing"), ImageFilterType.GRAYSCALE)
            fail()
        } catch (e: IOException) {
            assertEquals("Unfiltered document image does not exists for this page.", e.message)
        }
    }

    @Test
    fun bytesThatAreNoImageAreRefusedByTheDetector() {
        // Three bytes that decode as no image; detect, processImage and processImageF must each
        // reject them with an IllegalArgumentException carrying the same message.
        val detector = ContourDetector()
        val noImage = byteArrayOf(1, 2, 3)
        for (use in listOf<() -> Any>({ detector.detect(noImage) }, { detector.processImage(noImage, emptyList<PointF>(), 0) },
                { detector.processImageF(noImage, emptyList<PointF>(), 0) })) {
            assertEquals("Can't decode Bitmap", assertThrows(IllegalArgumentException::class.java) { use() }.message)
        }
    }

    /**
     * Decodes the stored file of the given type for the page, reading the path of the URI storage
     * returns.
     */
    private fun image(page: Page, type: PageFileType) = File(storage.getImageURI(page.pageId, type).path!!).bitmap()

    private fun assertSize(width: Int, height: Int, bitmap: android.graphics.Bitmap) {
        // Sizes may be off by up to 3 pixels either way, so an expected 200 passes anywhere from
        // 197 to 203.
        assertEquals(width.toFloat(), bitmap.width.toFloat(), 3f)
        assertEquals(height.toFloat(), bitmap.height.toFloat(), 3f)
    }

    private fun assertPolygon(expected: List<Pair<Float, Float>>, polygon: List<PointF>) {
        assertEquals(expected.size, polygon.size)
        // Points are compared in order, each coordinate within 0.01, so the polygon must also
        // start at the same corner and run the same way round.
        expected.zip(polygon).forEach { (e, p) ->
            assertEquals(e.first, p.x, 0.01f)
            assertEquals(e.second, p.y, 0.01f)
        }
    }
}
