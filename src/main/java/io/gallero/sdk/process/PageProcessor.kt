package io.gallero.sdk.process

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.provider.MediaStore
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageFileStorage.PageFileType
import io.gallero.sdk.persistence.PolygonHelper
import net.syvodor.snap.lib.detector.ContourDetector
import java.io.File
import java.io.IOException

/**
 * Provides functionality for altering a page.
 *
 * @param context the context.
 * @param pageFileStorage the page file storage.
 */
class PageProcessor(private var context: Context,
                    private val pageFileStorage: PageFileStorage) {

    /**
     * Applies a new filter to a Page.
     * @param page used as input.
     * @param filter the new filter to apply.
     * @return a Page instance.
     */
    @Throws(IOException::class)
    fun applyFilter(page: Page, filter: ImageFilterType): Page {
        val pageUri = pageFileStorage.getImageURI(page.pageId, PageFileType.UNFILTERED_DOCUMENT)
        val pageFile = File(pageUri.path)

        if (!pageFile.exists()) throw IOException("Unfiltered document image does not exists for this page.")

        val resultBitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, pageUri)
        // The unfiltered document is already cropped, so no polygon is passed and only the filter
        // is applied.
        val processedImage = ContourDetector().processImageF(resultBitmap, emptyList<PointF>(), filter.code)
        // Only DOCUMENT is overwritten. UNFILTERED_DOCUMENT is left as it was, so switching
        // filters always starts from the same source and filters never stack.
        pageFileStorage.setImageForId(processedImage, page.pageId, PageFileType.DOCUMENT)
        return Page(page.pageId, page.polygon, page.detectionStatus, filter)
    }

    /**
     * Generates and stores a preview of the unfiltered document image with the given filter applied.
     * @param page used as input.
     * @param filter the filter to preview.
     * @return the preview bitmap.
     */
    @Throws(IOException::class)
    fun generateFilteredPreview(page: Page, filter: ImageFilterType): Bitmap {
        val pageUri = pageFileStorage.getImageURI(page.pageId, PageFileType.UNFILTERED_DOCUMENT)
        val pageFile = File(pageUri.path)

        if (!pageFile.exists()) throw IOException("Unfiltered document image does not exists for this page.")

        val resultBitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, pageUri)
        val processedImage = ContourDetector().processImageAndRelease(resultBitmap, emptyList<PointF>(), filter.code)
        return pageFileStorage.generateAndSetFilteredPreviewForId(processedImage, page.pageId, filter)
    }

    /**
     * Detects a document within the input Page.
     * @param page used as input.
     * @return a Page instance with a detection status.
     */
    @Throws(IOException::class)
    fun detectDocument(page: Page): Page {
        val pageUri = pageFileStorage.getImageURI(page.pageId, PageFileType.ORIGINAL)
        val pageFile = File(pageUri.path)

        if (!pageFile.exists()) throw IOException("Original image does not exists for this page.")

        val resultBitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, pageUri)
        val contourDetector = ContourDetector()
        // detect runs before polygonF is read, because both processing calls crop with the polygon
        // this detector found.
        val status = contourDetector.detect(resultBitmap)
        val processedImage = contourDetector.processImageF(resultBitmap, contourDetector.polygonF, page.filter.code)
        // When the filter is NONE, both files would hold the same result, so the image is
        // processed once and stored twice.
        val filteredImage = if (page.filter != ImageFilterType.NONE) contourDetector.processImageF(resultBitmap, contourDetector.polygonF, ImageFilterType.NONE.code) else processedImage
        pageFileStorage.setImageForId(processedImage, page.pageId, PageFileType.DOCUMENT)
        pageFileStorage.setImageForId(filteredImage, page.pageId, PageFileType.UNFILTERED_DOCUMENT)
        // Any stored preview was built from the old unfiltered image and would be stale.
        pageFileStorage.removeFilteredPreviewImages(page.pageId)
        return Page(page.pageId, contourDetector.polygonF, status, page.filter)
    }

    /**
     * Rotates a Page depending on the input rotation. The input rotation specifies the CCW steps for the page: 0 = 0deg, 1 = 90deg, 2 = 180deg, 3 = 270deg.
     * @param page used as input.
     * @param rotation an abstract rotation value.
     * @return a Page instance.
     */
    @Throws(IOException::class)
    fun rotate(page: Page, rotation: Int): Page {
        var pageUri = pageFileStorage.getImageURI(page.pageId, PageFileType.ORIGINAL)

        if (!File(pageUri.path).exists()) throw IOException("Original image does not exists for this page.")

        val degrees = calculateRotationDegree(rotation)
        var resultBitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, pageUri)
        // Images are loaded, rotated, saved and recycled one at a time, so at most the source and
        // its rotated copy are in memory together.
        rotateAndSavePageImage(resultBitmap, degrees, page.pageId, PageFileType.ORIGINAL)
        resultBitmap.recycle()

        pageUri = pageFileStorage.getImageURI(page.pageId, PageFileType.DOCUMENT)
        // Only ORIGINAL is required. DOCUMENT and UNFILTERED_DOCUMENT are rotated only if they
        // exist.
        if (File(pageUri.path).exists()) {
            resultBitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, pageUri)
            rotateAndSavePageImage(resultBitmap, degrees, page.pageId, PageFileType.DOCUMENT)
            resultBitmap.recycle()
        }

        pageUri = pageFileStorage.getImageURI(page.pageId, PageFileType.UNFILTERED_DOCUMENT)
        if (File(pageUri.path).exists()) {
            resultBitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, pageUri)
            rotateAndSavePageImage(resultBitmap, degrees, page.pageId, PageFileType.UNFILTERED_DOCUMENT)
            resultBitmap.recycle()
        }

        pageFileStorage.removeFilteredPreviewImages(page.pageId)
        // The polygon is rotated by the same angle so it stays aligned with the rotated original.
        // An empty polygon is returned unchanged.
        val polygon = if (!page.polygon.isEmpty()) PolygonHelper.rotatePolygon(page.polygon, degrees) else page.polygon
        return Page(page.pageId, polygon, page.detectionStatus, page.filter)
    }

    /**
     * Crops input Page by a specific polygon and rotates the resulting image depending on the input rotation.
     * @param page used as input.
     * @param rotation an abstract rotation value.
     * @param polygon a representative for specific polygon coordinates.
     * @return a Page instance.
     */
    @Throws(IOException::class)
    fun cropAndRotate(page: Page, rotation: Int, polygon: List<PointF>): Page {
        val pageId = page.pageId
        val pageUri = pageFileStorage.getImageURI(pageId, PageFileType.ORIGINAL)
        val pageFile = File(pageUri.path)

        if (!pageFile.exists()) throw IOException("Original image does not exists for this page.")

        val degrees = calculateRotationDegree(rotation)

        var resultBitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, pageUri)
        val contourDetector = ContourDetector()

        // processedImage UNFILTERED_DOCUMENT
        val image = contourDetector.processImageF(resultBitmap, polygon, ImageFilterType.NONE.code)
        rotateAndSavePageImage(image, degrees, page.pageId, PageFileType.UNFILTERED_DOCUMENT)
        image.recycle()

        // processedImage DOCUMENT
        val processedImage = contourDetector.processImageF(resultBitmap, polygon, page.filter.code)
        rotateAndSavePageImage(processedImage, degrees, page.pageId, PageFileType.DOCUMENT)
        processedImage.recycle()

        // The original is rotated last, after both crops have read the unrotated bitmap.
        rotateAndSavePageImage(resultBitmap, degrees, pageId, PageFileType.ORIGINAL)
        resultBitmap.recycle()
        pageFileStorage.removeFilteredPreviewImages(pageId)
        // The returned polygon is the one the page was cropped by, rotated with the original.
        val resultPolygon = if (!polygon.isEmpty()) PolygonHelper.rotatePolygon(polygon, degrees) else polygon
        return Page(page.pageId, resultPolygon, page.detectionStatus, page.filter)
    }

    @Throws(IOException::class)
    private fun rotateAndSavePageImage(source: Bitmap, degrees: Float, pageId: String, type: PageFileType) {
        val rotatedImage = rotateBitmap(source, degrees)
        pageFileStorage.setImageForId(rotatedImage, pageId, type)
        // Only the rotated copy is recycled here. The caller owns source and recycles it.
        rotatedImage.recycle()
    }

    private fun rotateBitmap(source: Bitmap, angle: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle)
        // Filtering is off because quarter-turn rotations map pixels exactly. At 90 or 270 degrees
        // the output's width and height are swapped.
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, false)
    }

    private fun calculateRotationDegree(rotation: Int): Float {
        // In Android, positive angles turn clockwise, so the steps are negated to turn
        // counterclockwise: 1 gives -90, 3 gives -270. Values outside 0–3 are not clamped; 4 gives
        // -360.
        return (-90 * rotation).toFloat()
    }
}
