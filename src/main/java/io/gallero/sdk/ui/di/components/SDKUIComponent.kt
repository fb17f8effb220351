/*
 * Exposes accessors for page storage and settings, blob handling, a Context and two RxJava
 * schedulers.
 */
package io.gallero.sdk.ui.di.components

import android.content.Context
import io.reactivex.Scheduler
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageStorage
import io.gallero.sdk.persistence.PageStorageSettings
import net.syvodor.snap.blob.BlobFactory
import net.syvodor.snap.blob.BlobManager

interface SDKUIComponent {
    fun pageFileStorage(): PageFileStorage

    fun blobManager(): BlobManager

    fun blobFactory(): BlobFactory

    fun pageStorage(): PageStorage

    fun pageStorageSettings(): PageStorageSettings

    fun provideContext(): Context

    /**
     * Both schedulers share one type, so callers choose UI or background work by method, not by
     * type.
     */
    fun provideUiScheduler(): Scheduler

    fun provideBackgroundTaskScheduler(): Scheduler
}
