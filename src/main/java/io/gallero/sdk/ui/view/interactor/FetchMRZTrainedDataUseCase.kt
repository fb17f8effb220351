package io.gallero.sdk.ui.view.interactor

import io.reactivex.Flowable
import java.io.IOException
import net.syvodor.snap.blob.BlobFactory
import net.syvodor.snap.blob.BlobManager
import net.syvodor.snap.util.log.LoggerProvider

/**
 * Makes sure the MRZ engine's trained data, the OCR blobs folder, is there before the camera
 * starts. No blob server exists to download it from (blobFactory stays unused), so a missing folder
 * is reported to the SDK's logger and the use case emits false; the screen goes on either way.
 */
class FetchMRZTrainedDataUseCase(private val blobManager: BlobManager, @Suppress("unused") private val blobFactory: BlobFactory) {
    fun fetch(): Flowable<Boolean> = Flowable.fromCallable {
        try {
            blobManager.ocrBlobsDirectory
            true
        } catch (e: IOException) {
            LoggerProvider.getLogger().logException(e)
            false
        }
    }
}
