/*
 * Maps page ids and image kinds to files through PageStorage, and writes new images through
 * PageStorageProcessor, so callers work with page ids and URIs rather than paths. Adding an image
 * lets the processor create the page and return its id. Later calls use that id to replace a
 * full-size image together with its preview, store or generate previews for each filter, and
 * delete files. Every lookup only resolves a path, so URIs are returned whether or not the file
 * has been written yet.
 */
package io.gallero.sdk.persistence

import android.graphics.Bitmap
import android.net.Uri
import io.gallero.sdk.process.ImageFilterType

class PageFileStorage(private val pageStorageProcessor: PageStorageProcessor, private val pageStorage: PageStorage) {

    /**
     * Chooses which of the three full-size images, and its matching preview, a call reads or
     * replaces; each value maps to one pair of PageStorage getters.
     */
    enum class PageFileType {
        ORIGINAL,
        DOCUMENT,
        UNFILTERED_DOCUMENT
    }

    fun getImageURI(pageId: String, type: PageFileType): Uri {
        return when (type) {
            PageFileType.ORIGINAL -> Uri.fromFile(pageStorage.getOriginalImage(pageId))
            PageFileType.DOCUMENT -> Uri.fromFile(pageStorage.getDocumentImage(pageId))
            PageFileType.UNFILTERED_DOCUMENT -> Uri.fromFile(pageStorage.getUnfilteredDocumentImage(pageId))
        }
    }

    fun getPreviewImageURI(pageId: String, type: PageFileType): Uri {
        return when (type) {
            PageFileType.ORIGINAL -> Uri.fromFile(pageStorage.getOriginalImagePreview(pageId))
            PageFileType.DOCUMENT -> Uri.fromFile(pageStorage.getDocumentImagePreview(pageId))
            PageFileType.UNFILTERED_DOCUMENT -> Uri.fromFile(pageStorage.getUnfilteredDocumentImagePreview(pageId))
        }
    }

    fun getFilteredPreviewImageURI(pageId: String, filter: ImageFilterType): Uri {
        return Uri.fromFile(pageStorage.getFilteredImagePreview(pageId, filter))
    }

    /**
     * Tries every ImageFilterType, since a page can hold one preview per filter; a missing file is
     * skipped and the result of delete is not checked.
     */
    fun removeFilteredPreviewImages(pageId: String) {
        for (filter in ImageFilterType.values()) {
            val previewFile = pageStorage.getFilteredImagePreview(pageId, filter)
            if (previewFile.exists()) {
                previewFile.delete()
            }
        }
    }

    /**
     * The public overloads apply the default processor configuration and the internal ones below
     * take an explicit one; all of them return the page id produced by createPage.
     */
    fun add(image: ByteArray): String {
        return add(image, PageStorageProcessor.Configuration.DEFAULT())
    }

    fun add(image: Bitmap): String {
        return add(image, PageStorageProcessor.Configuration.DEFAULT())
    }

    internal fun add(
        image: ByteArray,
        configuration: PageStorageProcessor.Configuration
    ): String {
        return pageStorageProcessor.createPage(image, configuration).pageId
    }

    internal fun add(
        image: Bitmap,
        configuration: PageStorageProcessor.Configuration
    ): String {
        return pageStorageProcessor.createPage(image, configuration).pageId
    }


    /**
     * Resolves the full-size file and the preview file for the same type, writes the image, then
     * derives the preview from the same input, so both files for that type are replaced together.
     */
    fun setImageForId(image: ByteArray, existingPageId: String, type: PageFileType) {
        val imageFile = when (type) {
            PageFileType.ORIGINAL -> pageStorage.getOriginalImage(existingPageId)
            PageFileType.DOCUMENT -> pageStorage.getDocumentImage(existingPageId)
            PageFileType.UNFILTERED_DOCUMENT -> pageStorage.getUnfilteredDocumentImage(existingPageId)
        }
        val previewImageFile = when (type) {
            PageFileType.ORIGINAL -> pageStorage.getOriginalImagePreview(existingPageId)
            PageFileType.DOCUMENT -> pageStorage.getDocumentImagePreview(existingPageId)
            PageFileType.UNFILTERED_DOCUMENT -> pageStorage.getUnfilteredDocumentImagePreview(existingPageId)
        }
        pageStorageProcessor.saveBitmapTo(imageFile, image)
        pageStorageProcessor.createPreviewTo(previewImageFile, image)
    }

    fun setImageForId(image: Bitmap, existingPageId: String, type: PageFileType) {
        val imageFile = when (type) {
            PageFileType.ORIGINAL -> pageStorage.getOriginalImage(existingPageId)
            PageFileType.DOCUMENT -> pageStorage.getDocumentImage(existingPageId)
            PageFileType.UNFILTERED_DOCUMENT -> pageStorage.getUnfilteredDocumentImage(existingPageId)
        }
        val previewImageFile = when (type) {
            PageFileType.ORIGINAL -> pageStorage.getOriginalImagePreview(existingPageId)
            PageFileType.DOCUMENT -> pageStorage.getDocumentImagePreview(existingPageId)
            PageFileType.UNFILTERED_DOCUMENT -> pageStorage.getUnfilteredDocumentImagePreview(existingPageId)
        }
        pageStorageProcessor.saveBitmapTo(imageFile, image)
        pageStorageProcessor.createPreviewTo(previewImageFile, image)
    }

    /**
     * Stores the given image unchanged as this filter's preview file through saveBitmapTo, unlike
     * generateAndSetFilteredPreviewForId, which passes it through createPreviewTo.
     */
    fun setFilteredPreviewForId(
        filteredPreview: ByteArray,
        existingPageId: String,
        filter: ImageFilterType
    ) {
        val previewFile = pageStorage.getFilteredImagePreview(existingPageId, filter)
        pageStorageProcessor.saveBitmapTo(previewFile, filteredPreview)
    }

    fun setFilteredPreviewForId(
        filteredPreview: Bitmap,
        existingPageId: String,
        filter: ImageFilterType
    ) {
        val previewFile = pageStorage.getFilteredImagePreview(existingPageId, filter)
        pageStorageProcessor.saveBitmapTo(previewFile, filteredPreview)
    }

    /**
     * Builds the preview from a full filtered image via createPreviewTo, writes it under this
     * filter's name and returns the Bitmap that call yields.
     */
    fun generateAndSetFilteredPreviewForId(
        filteredImage: ByteArray,
        existingPageId: String,
        filter: ImageFilterType
    ): Bitmap {
        val previewFile = pageStorage.getFilteredImagePreview(existingPageId, filter)
        return pageStorageProcessor.createPreviewTo(previewFile, filteredImage)
    }

    fun generateAndSetFilteredPreviewForId(
        filteredImage: Bitmap,
        existingPageId: String,
        filter: ImageFilterType
    ): Bitmap {
        val previewFile = pageStorage.getFilteredImagePreview(existingPageId, filter)
        return pageStorageProcessor.createPreviewTo(previewFile, filteredImage)
    }

    /**
     * Deletes the page's whole directory, which covers the full-size images and all previews; the
     * Boolean is the result of deleteRecursively.
     */
    fun remove(pageId: String): Boolean {
        return pageStorage.getPageDir(pageId).deleteRecursively()
    }

    /**
     * Deletes the pages directory itself, not only its contents.
     */
    fun removeAll(): Boolean {
        return pageStorage.getPagesDirectory().deleteRecursively()
    }

    fun getStoredPages(): List<String> {
        return pageStorage.getStoredPages()
    }

    fun removeAllExcept(pageIds: List<String>) {
        // Every entry of the pages directory is a page directory named by its page id
        val pagesToRemove = pageStorage.getPagesDirectory().listFiles().filter { !pageIds.contains(it.name) }
        for (page in pagesToRemove) {
            page.deleteRecursively()
        }
    }

}
