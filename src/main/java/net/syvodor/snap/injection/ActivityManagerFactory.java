/*
 * Hands out the system ActivityManager through the Provider interface. get() goes through
 * provideActivityManager and proxyProvideActivityManager to AppServices.getActivityManager, which
 * already throws UnsupportedOperationException when the service is absent. Nothing is cached here,
 * so each get() asks AppServices again.
 */
package net.syvodor.snap.injection;

import android.app.ActivityManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ActivityManagerFactory implements Provider<ActivityManager> {
  private final AppServices appServices;

  public ActivityManagerFactory(AppServices appServices) {
    this.appServices = appServices;
  }

  @Override
  public ActivityManager get() {
    return provideActivityManager(appServices);
  }

  public static ActivityManager provideActivityManager(AppServices instance) {
    return proxyProvideActivityManager(instance);
  }

  public static ActivityManagerFactory create(AppServices appServices) {
    return new ActivityManagerFactory(appServices);
  }

  public static ActivityManager proxyProvideActivityManager(AppServices instance) {
    return Preconditions.checkNotNull(
        instance.getActivityManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
