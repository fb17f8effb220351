/*
 * Turns a captured image into a stored page. The image is decoded if it arrives as bytes, then
 * rotated and scaled, and written as the original image under a fresh random page id. A preview
 * and a contour-cropped document image are written if the Configuration asks for them. PageStorage
 * supplies every file location for that id, and the page directory is created before any file is
 * written. Every write goes through saveBitmapTo, which encodes with the format and quality from
 * PageStorageSettings. The returned Page holds the id, the polygon and the detection status.
 */
package io.gallero.sdk.persistence

import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.PointF
import io.gallero.sdk.process.ImageFilterType
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import kotlin.math.max
import net.syvodor.snap.lib.detector.ContourDetector
import net.syvodor.snap.lib.detector.DetectionResult
import net.syvodor.snap.util.log.LoggerProvider
import org.apache.commons.io.FileUtils
import org.apache.commons.io.IOUtils

class PageStorageProcessor(private val pageStorage: PageStorage, private val pageStorageSettings: PageStorageSettings) {

    private val logger = LoggerProvider.getLogger()

    /**
     * imageOrientation is a rotation in degrees about the image centre and is applied only when it
     * is greater than 0. imageScale multiplies both sides and is applied only when it is not
     * exactly 1.
     */
    data class Configuration(
        val createPreview: Boolean = true,
        val createDocument: Boolean = false,
        val imageScale: Float = 1f,
        val imageOrientation: Int = 0
    ) {
        companion object {
            fun DEFAULT() = Configuration()
        }
    }

    @Throws(IOException::class)
    internal fun createPage(srcImage: ByteArray, configuration: Configuration): Page {
        val options = BitmapFactory.Options()
        var image = BitmapFactory.decodeByteArray(srcImage, 0, srcImage.size, options)
        return createPage(image, configuration)
    }

    /**
     * The steps run in a fixed order: rotate, scale, save the original, then build the preview and
     * run detection. The preview and the document image therefore see the already rotated and
     * scaled bitmap.
     */
    @Throws(IOException::class)
    internal fun createPage(srcImage: Bitmap, configuration: Configuration): Page {
        val pageId = UUID.randomUUID().toString()
        // The directory must exist before FileOutputStream opens files inside it, or opening those
        // files fails.
        FileUtils.forceMkdir(pageStorage.getPageDir(pageId))

        var image = srcImage

        if (configuration.imageOrientation > 0) {
            val matrix = Matrix()
            matrix.setRotate(configuration.imageOrientation.toFloat(), image.width / 2f, image.height / 2f)
            image = Bitmap.createBitmap(image, 0, 0, image.width, image.height, matrix, false)
        }

        if (configuration.imageScale != 1f) {
            // For example, scale 0.5 on a 4000x3000 bitmap gives 2000x1500, and toInt truncates
            // any fractions.
            image = Bitmap.createScaledBitmap(image, (configuration.imageScale * image.width).toInt(), (configuration.imageScale * image.height).toInt(), false)
        }

        saveBitmapTo(pageStorage.getOriginalImage(pageId), image)

        if (configuration.createPreview) {
            // The longer side is mapped to previewTargetMax. For example, 600 / 4000 = 0.15, so
            // 4000x3000 becomes 600x450.
            val scale = pageStorageSettings.previewTargetMax.toDouble() / max(image.height, image.width).toDouble()
            val preview = Bitmap.createScaledBitmap(image, (image.width * scale).toInt(), (image.height * scale).toInt(), false)
            saveBitmapTo(pageStorage.getOriginalImagePreview(pageId), preview)
        }

        // When no document is requested, the page keeps the whole unit-square polygon and the
        // nothing-detected status.
        var polygon: List<PointF> = PolygonHelper.fulPolygon
        var status = DetectionResult.ERROR_NOTHING_DETECTED

        if (configuration.createDocument) {
            val detector = ContourDetector()

            status = detector.detect(image)

            polygon = detector.polygonF
            val result = detector.processImageF(image, polygon, ImageFilterType.NONE.code)// apply none-filter to get org-images

            saveBitmapTo(pageStorage.getDocumentImage(pageId), result)
            // The filtered and unfiltered document files start out as the same bitmap.
            saveBitmapTo(pageStorage.getUnfilteredDocumentImage(pageId), result)

            if (configuration.createPreview) {
                val scale = pageStorageSettings.previewTargetMax.toDouble() / max(result.height, result.width).toDouble()
                val preview = Bitmap.createScaledBitmap(result, (result.width * scale).toInt(), (result.height * scale).toInt(), false)
                saveBitmapTo(pageStorage.getDocumentImagePreview(pageId), preview)
                saveBitmapTo(pageStorage.getUnfilteredDocumentImagePreview(pageId), preview)
            }
        }

        return Page(pageId, polygon, status)
    }


    /**
     * Decodes the bytes with default options and hands the result to the Bitmap overload.
     */
    fun saveBitmapTo(file: File, bitmap: ByteArray) {
        val options = BitmapFactory.Options()
        val bitmap = BitmapFactory.decodeByteArray(bitmap, 0, bitmap.size, options)
        saveBitmapTo(file, bitmap)
    }

    @Throws(IOException::class)
    fun saveBitmapTo(file: File, bitmap: Bitmap) {

        // A file that cannot be opened or written is logged, and the failure goes on to the caller.
        val fos: FileOutputStream
        try {
            fos = FileOutputStream(file)
        } catch (e: IOException) {
            logger.logException(e)
            throw e
        }


        try {
            // Only JPG and PNG settings are mapped. imageQuality is passed to compress unchanged,
            // already clamped by the Builder.
            val format =
                when (pageStorageSettings.imageFormat) {
                    CameraImageFormat.JPG -> CompressFormat.JPEG
                    CameraImageFormat.PNG -> CompressFormat.PNG
                }

            // A false return from compress is turned into an IOException, so callers see it the
            // same way as a stream error.
            if (!bitmap.compress(format, pageStorageSettings.imageQuality, fos)) throw IOException("Image not written to $file")
        } catch (e: IOException) {
            logger.logException(e)
            throw e
        } finally {
            // Runs on every path after the stream opens, and any error while closing is swallowed.
            IOUtils.closeQuietly(fos)
        }
    }

    /**
     * Decodes the bytes, scales the longer side to previewTargetMax, writes the preview, and
     * returns the scaled bitmap to the caller.
     */
    fun createPreviewTo(previewFile: File, image: ByteArray): Bitmap {
        val bitmap = BitmapFactory.decodeByteArray(image, 0, image.size)
        val scale = pageStorageSettings.previewTargetMax.toDouble() / max(bitmap.height, bitmap.width).toDouble()
        val preview = Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), false)
        saveBitmapTo(previewFile, preview)
        return preview
    }

    /**
     * Does the same preview scaling and writing as the byte overload, starting from a bitmap that
     * is already decoded.
     */
    fun createPreviewTo(previewFile: File, bitmap: Bitmap): Bitmap {
        val scale = pageStorageSettings.previewTargetMax.toDouble() / max(bitmap.height, bitmap.width).toDouble()
        val preview = Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), false)
        saveBitmapTo(previewFile, preview)
        return preview
    }

}
