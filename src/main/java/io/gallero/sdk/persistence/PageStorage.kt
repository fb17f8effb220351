/*
 * Declares where each page's images live on disk: one directory per page id under a shared pages
 * directory. Its getters return File paths for each image kind and for the preview of each filter.
 */
package io.gallero.sdk.persistence

import io.gallero.sdk.process.ImageFilterType
import java.io.File

interface PageStorage {

    fun getPageDir(pageId: String): File

    fun getOriginalImage(pageId: String): File

    fun getDocumentImage(pageId: String): File

    fun getUnfilteredDocumentImage(pageId: String): File

    fun getOriginalImagePreview(pageId: String): File

    fun getDocumentImagePreview(pageId: String): File

    fun getFilteredImagePreview(pageId: String, filterType: ImageFilterType): File

    fun getUnfilteredDocumentImagePreview(pageId: String): File

    fun getPagesDirectory(): File

    fun getStoredPages(): List<String>

    /**
     * Each fileName is the entry's name inside a page directory; FILTERED_PREVIEW is a prefix that
     * gets a filter name appended.
     */
    enum class ImageType(val fileName: String) {
        ORIGINAL_IMAGE("original_image"),
        ORIGINAL_IMAGE_PREVIEW("original_image_preview"),
        DOCUMENT_IMAGE("document_image"),
        DOCUMENT_IMAGE_PREVIEW("document_image_preview"),
        UNFILTERED_DOCUMENT_IMAGE("unfiltered_document_image"),
        UNFILTERED_DOCUMENT_IMAGE_PREVIEW("unfiltered_document_image_preview"),
        FILTERED_PREVIEW("filtered_preview_")
    }
}
