/*
 * Robolectric tests of PageFileStorage, built through the pageFileStorage helper in the way
 * SdkModule wires it. One test follows a page through adding, previews scaled to previewTargetMax,
 * document and filtered images, and removal. Another checks that PNG settings turn JPEG input into
 * a PNG file. A third checks that DraftPagesRepository.addTakenPicture stores a scaled original
 * and a preview without a document image. Every picture is documentPicture's 400x300 bitmap.
 */
package io.gallero.sdk.persistence

import io.gallero.sdk.bitmap
import io.gallero.sdk.documentPicture
import io.gallero.sdk.jpeg
import io.gallero.sdk.pageFileStorage
import io.gallero.sdk.persistence.PageFileStorage.PageFileType
import io.gallero.sdk.process.ImageFilterType
import java.io.File
import java.io.IOException
import net.syvodor.snap.lib.detector.DetectionResult
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PageFileStorageTest {

    @Test
    fun storesReadsAndRemovesPages() {
        // With previewTargetMax 200, a 400x300 picture gets a 200x150 preview, keeping its aspect
        // ratio.
        val storage = pageFileStorage(PageStorageSettings.Builder().previewTargetMax(200).build())
        val id = storage.add(documentPicture().jpeg())

        // The original is kept at its full 400 px width; only the preview is scaled.
        assertEquals(400, file(storage.getImageURI(id, PageFileType.ORIGINAL).path).bitmap().width)
        val preview = file(storage.getPreviewImageURI(id, PageFileType.ORIGINAL).path).bitmap()
        assertEquals(200 to 150, preview.width to preview.height)

        // setImageForId writes the DOCUMENT image together with its 200 px preview.
        storage.setImageForId(documentPicture(), id, PageFileType.DOCUMENT)
        assertTrue(file(storage.getImageURI(id, PageFileType.DOCUMENT).path).exists())
        assertEquals(200, file(storage.getPreviewImageURI(id, PageFileType.DOCUMENT).path).bitmap().width)

        // generateAndSetFilteredPreviewForId returns a bitmap scaled to preview size, while
        // setFilteredPreviewForId below stores its bitmap unscaled, at 400 px.
        val filtered = storage.generateAndSetFilteredPreviewForId(documentPicture(), id, ImageFilterType.GRAYSCALE)
        assertEquals(200, filtered.width)
        storage.setFilteredPreviewForId(documentPicture(), id, ImageFilterType.BINARIZED)
        assertEquals(400, file(storage.getFilteredPreviewImageURI(id, ImageFilterType.BINARIZED).path).bitmap().width)
        // A single call removes the filtered previews of both filters.
        storage.removeFilteredPreviewImages(id)
        assertFalse(file(storage.getFilteredPreviewImageURI(id, ImageFilterType.GRAYSCALE).path).exists())
        assertFalse(file(storage.getFilteredPreviewImageURI(id, ImageFilterType.BINARIZED).path).exists())

        val second = storage.add(documentPicture())
        val third = storage.add(documentPicture())
        assertEquals(setOf(id, second, third), storage.getStoredPages().toSet())
        // Every page not listed is removed, so the first page goes.
        storage.removeAllExcept(listOf(second, third))
        assertEquals(setOf(second, third), storage.getStoredPages().toSet())
        assertTrue(storage.remove(second))
        assertEquals(listOf(third), storage.getStoredPages())
        assertTrue(storage.removeAll())
        assertFalse(file(storage.getImageURI(third, PageFileType.ORIGINAL).path).exists())
        // A removed page's image can't be written, and the caller learns it.
        assertThrows(IOException::class.java) { storage.setImageForId(documentPicture(), third, PageFileType.ORIGINAL) }
    }

    @Test
    fun pngSettingsStorePng() {
        val storage = pageFileStorage(PageStorageSettings.Builder().imageFormat(CameraImageFormat.PNG).build())
        // JPEG bytes go in, and the check on the first four bytes shows that the stored original
        // is re-encoded as PNG.
        val id = storage.add(documentPicture().jpeg())

        val header = file(storage.getImageURI(id, PageFileType.ORIGINAL).path).readBytes().copyOf(4)
        assertArrayEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()), header)
    }

    @Test
    fun takenPictureIsStoredScaledWithoutDetection() {
        val storage = pageFileStorage()
        // This processor uses default settings over InternalPageStorage; the storage built above
        // reads the pages it writes.
        val processor = PageStorageProcessor(InternalPageStorage(org.robolectric.RuntimeEnvironment.getApplication()),
                PageStorageSettings.Builder().build())

        // The stored original is 200x150, half of 400x300, so the factor 0.5f scales the taken
        // picture.
        val page = DraftPagesRepository(processor).addTakenPicture(documentPicture().jpeg(), 90, 0.5f)

        val original = file(storage.getImageURI(page.pageId, PageFileType.ORIGINAL).path).bitmap()
        assertEquals(200 to 150, original.width to original.height)
        assertTrue(file(storage.getPreviewImageURI(page.pageId, PageFileType.ORIGINAL).path).exists())
        assertFalse(file(storage.getImageURI(page.pageId, PageFileType.DOCUMENT).path).exists())
        // No detection runs, yet the page still carries a four-point polygon.
        assertEquals(DetectionResult.ERROR_NOTHING_DETECTED, page.detectionStatus)
        assertEquals(4, page.polygon.size)
    }

    /**
     * The URIs' paths are nullable, and every file here is expected to have one.
     */
    private fun file(path: String?) = File(path!!)
}
