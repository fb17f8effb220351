package io.gallero.sdk.persistence

/**
 * This class is responsible for storing user-created draft pages.
 */
class DraftPagesRepository(private val pageStorageProcessor: PageStorageProcessor) {

    /** Add new image to the Document.
     * Image will be turned clockwise by imageOrientation degrees (upright, as the camera took it)
     * and scaled by documentImageSize; it is stored with the page storage settings'
     * quality, which compressionQuality does not change.
     *
     * If the first attempt runs out of memory, the picture is added once more.
     */
    fun addTakenPicture(image: ByteArray, compressionQuality: Int, documentImageSize: Float, imageOrientation: Int = 0): io.gallero.sdk.persistence.Page {
        return try {
            addPicture(image, compressionQuality, documentImageSize, imageOrientation)
        } catch (e: OutOfMemoryError) {
            addPicture(image, compressionQuality, documentImageSize, imageOrientation)
        }
    }

    private fun addPicture(image: ByteArray, compressionQuality: Int, documentImageSize: Float, imageOrientation: Int): io.gallero.sdk.persistence.Page {
        // Document detection is skipped; the picture is scaled by documentImageSize and gets a
        // preview.
        return pageStorageProcessor.createPage(image, PageStorageProcessor.Configuration(
                createPreview = true,
                createDocument = false,
                imageScale = documentImageSize,
                imageOrientation = imageOrientation)
        )
    }
}
