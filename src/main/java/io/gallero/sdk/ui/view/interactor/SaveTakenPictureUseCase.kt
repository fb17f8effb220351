package io.gallero.sdk.ui.view.interactor

import io.gallero.sdk.persistence.DraftPagesRepository
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageStorageSettings
import io.reactivex.Flowable

/**
 * Stores a picture the camera took as a page of the page storage, turned upright and scaled, and
 * emits that page.
 */
class SaveTakenPictureUseCase(
        private val draftPagesRepository: DraftPagesRepository,
        private val pageStorageSettings: PageStorageSettings
) {
    fun saveTakenPicture(image: ByteArray, imageOrientation: Int, imageScale: Float): Flowable<Page> = Flowable.fromCallable {
        draftPagesRepository.addTakenPicture(image, pageStorageSettings.imageQuality, imageScale, imageOrientation)
    }
}
