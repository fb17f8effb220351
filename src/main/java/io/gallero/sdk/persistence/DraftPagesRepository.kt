package io.gallero.sdk.persistence

/**
 * This class is responsible for storing user-created draft pages.
 */
class DraftPagesRepository(private val pageStorageProcessor: PageStorageProcessor) {

    /** Add new image to the Document.
     * Image will be scaled by documentImageSize; it is stored with the page storage settings'
     * quality, which compressionQuality does not change.
     *
     * If the first attempt runs out of memory, the picture is added once more.
     */
    fun addTakenPicture(image: ByteArray, compressionQuality: Int, documentImageSize: Float): io.gallero.sdk.persistence.Page {
        return try {
            addPicture(image, compressionQuality, documentImageSize)
        } catch (e: OutOfMemoryError) {
            addPicture(image, compressionQuality, documentImageSize)
        }
    }

    private fun addPicture(image: ByteArray, compressionQuality: Int, documentImageSize: Float): io.gallero.sdk.persistence.Page {
        // Document detection is skipped; the picture is scaled by documentImageSize and gets a
        // preview.
        return pageStorageProcessor.createPage(image, PageStorageProcessor.Configuration(
                createPreview = true,
                createDocument = false,
                imageScale = documentImageSize)
        )
    }
}
