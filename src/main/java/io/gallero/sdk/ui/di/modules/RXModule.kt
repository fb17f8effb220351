/*
 * Supplies two schedulers: the RxJava IO pool for background work and the Android main thread for
 * UI updates.
 */
package io.gallero.sdk.ui.di.modules

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RXModule {
    internal fun provideBackgroundTaskScheduler(): Scheduler = Schedulers.io()
    internal fun provideUiScheduler(): Scheduler = AndroidSchedulers.mainThread()
}
