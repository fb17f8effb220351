/*
 * Supplies the page storage objects. Each call gives a new InternalPageStorage, settings come from
 * a process-wide static slot, and the processor and file storage are built from whatever the
 * caller passes in.
 */
package io.gallero.sdk.injection

import android.app.Application
import io.gallero.sdk.persistence.InternalPageStorage
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageStorage
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.persistence.PageStorageSettings

/**
 * Builds the SDK's page storage parts. Settings set through setPageStorageSettings apply to every
 * storage built afterwards; without them the Builder's defaults are used.
 */
class SdkModule(private val application: Application) {

    companion object {
        /**
         * This slot is shared by every SdkModule instance. It is null until set, and a later set
         * only affects provide calls made after it.
         */
        private var pageStorageSettings: PageStorageSettings? = null

        @JvmStatic
        fun setPageStorageSettings(pageStorageSettings: PageStorageSettings) {
            this.pageStorageSettings = pageStorageSettings
        }
    }

    fun providePageStorage(): PageStorage = InternalPageStorage(application)

    /**
     * With no saved settings, each call builds a new default PageStorageSettings, so two calls
     * return distinct objects.
     */
    fun providePageStorageSettings(): PageStorageSettings = pageStorageSettings ?: PageStorageSettings.Builder().build()

    fun providePageStorageProcessor(pageStorage: PageStorage, pageStorageSettings: PageStorageSettings) =
            PageStorageProcessor(pageStorage, pageStorageSettings)

    fun providePageFileStorage(pageStorageProcessor: PageStorageProcessor, pageStorage: PageStorage) =
            PageFileStorage(pageStorageProcessor, pageStorage)
}
