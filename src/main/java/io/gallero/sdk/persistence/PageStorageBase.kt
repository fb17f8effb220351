/*
 * Implements the PageStorage layout as pagesDir/pageId/fileName and leaves the root location to a
 * subclass through getPagesDirectory(context). Each getter only builds a path with
 * FileUtils.getFile and creates nothing on disk.
 */
package io.gallero.sdk.persistence

import android.app.Application
import io.gallero.sdk.process.ImageFilterType
import java.io.File
import org.apache.commons.io.FileUtils

/**
 * Concrete subclasses must supply both the Application overload and the interface's no-argument
 * getPagesDirectory, which this class does not implement.
 */
abstract class PageStorageBase(private val context: Application) : PageStorage {

    internal abstract fun getPagesDirectory(context: Application): File

    /**
     * Recomputed on every access, so each path reflects what the subclass returns at that moment.
     */
    private val pagesDir: File
        get() = getPagesDirectory(context)

    override fun getPageDir(pageId: String): File {
        return FileUtils.getFile(pagesDir, pageId)
    }

    override fun getOriginalImage(pageId: String): File {
        return FileUtils.getFile(
            pagesDir,
            pageId,
            PageStorage.ImageType.ORIGINAL_IMAGE.fileName
        )
    }

    override fun getOriginalImagePreview(pageId: String): File {
        return FileUtils.getFile(
            pagesDir,
            pageId,
            PageStorage.ImageType.ORIGINAL_IMAGE_PREVIEW.fileName
        )
    }

    override fun getDocumentImage(pageId: String): File {
        return FileUtils.getFile(
            pagesDir,
            pageId,
            PageStorage.ImageType.DOCUMENT_IMAGE.fileName
        )
    }

    override fun getDocumentImagePreview(pageId: String): File {
        return FileUtils.getFile(
            pagesDir,
            pageId,
            PageStorage.ImageType.DOCUMENT_IMAGE_PREVIEW.fileName
        )
    }

    /**
     * The file name is the prefix followed by filterName, so a filter named "x" gives
     * filtered_preview_x inside the page directory.
     */
    override fun getFilteredImagePreview(pageId: String, filterType: ImageFilterType): File {
        return FileUtils.getFile(
            pagesDir,
            pageId,
            PageStorage.ImageType.FILTERED_PREVIEW.fileName + filterType.filterName
        )
    }

    override fun getUnfilteredDocumentImage(pageId: String): File {
        return FileUtils.getFile(
            pagesDir,
            pageId,
            PageStorage.ImageType.UNFILTERED_DOCUMENT_IMAGE.fileName
        )
    }

    override fun getUnfilteredDocumentImagePreview(pageId: String): File {
        return FileUtils.getFile(
            pagesDir,
            pageId,
            PageStorage.ImageType.UNFILTERED_DOCUMENT_IMAGE_PREVIEW.fileName
        )
    }

    /**
     * Returns the name of every entry in pagesDir, and PageFileStorage treats these names as page
     * ids.
     */
    override fun getStoredPages(): List<String> {
        return pagesDir.list().asList()
    }
}
