package io.gallero.sdk.ui.di.modules;

import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

/**
 * Only the static proxy is used: DaggerSDKUIComponent asks the module on every call.
 */
public final class RXModule_ProvideBackgroundTaskScheduler$gallero_sdk_ui_releaseFactory {
  private RXModule_ProvideBackgroundTaskScheduler$gallero_sdk_ui_releaseFactory() {}

  public static Scheduler proxyProvideBackgroundTaskScheduler$gallero_sdk_ui_release(RXModule instance) {
    return Preconditions.checkNotNull(
        instance.provideBackgroundTaskScheduler$gallero_sdk_ui_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
