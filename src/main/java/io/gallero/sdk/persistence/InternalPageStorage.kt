package io.gallero.sdk.persistence

import android.app.Application

import java.io.File

import net.syvodor.snap.util.FileUtils

/**
 * Page storage that keeps page images in the `snapping_pages` folder
 * of the app's external files directory.
 */
class InternalPageStorage(val application: Application) : PageStorageBase(application) {

    /**
     * Renaming this folder means pages saved under the old name are no longer found by this
     * storage.
     */
    private val sdkImagesFolderName = "snapping_pages"

    override fun getPagesDirectory() = getPagesDirectory(application)

    internal override fun getPagesDirectory(context: Application): File {
        return FileUtils.getExternalFilesDirOrShowError(context, sdkImagesFolderName)
    }
}
