/*
 * Supplies the system DownloadManager from AppServices, which casts getSystemService without
 * checking it. A missing service therefore shows up here as NullPointerException from
 * checkNotNull, while the ActivityManager path throws UnsupportedOperationException before its
 * check.
 */
package net.syvodor.snap.injection;

import android.app.DownloadManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DownloadManagerFactory implements Provider<DownloadManager> {
  private final AppServices appServices;

  public DownloadManagerFactory(AppServices appServices) {
    this.appServices = appServices;
  }

  @Override
  public DownloadManager get() {
    return provideDownloadManager(appServices);
  }

  public static DownloadManager provideDownloadManager(AppServices instance) {
    return proxyProvideDownloadManager(instance);
  }

  public static DownloadManagerFactory create(AppServices appServices) {
    return new DownloadManagerFactory(appServices);
  }

  public static DownloadManager proxyProvideDownloadManager(AppServices instance) {
    return Preconditions.checkNotNull(
        instance.getDownloadManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
