/*
 * Supplies the Application held by AppServices, passing from get() to provideApplication to
 * proxyProvideApplication. There checkNotNull throws NullPointerException with the given message
 * on null. SapManagerFactory takes a provider of this type.
 */
package net.syvodor.snap.injection;

import android.app.Application;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationFactory implements Provider<Application> {
  private final AppServices appServices;

  public ApplicationFactory(AppServices appServices) {
    this.appServices = appServices;
  }

  @Override
  public Application get() {
    return provideApplication(appServices);
  }

  public static Application provideApplication(AppServices instance) {
    return proxyProvideApplication(instance);
  }

  public static ApplicationFactory create(AppServices appServices) {
    return new ApplicationFactory(appServices);
  }

  public static Application proxyProvideApplication(AppServices instance) {
    return Preconditions.checkNotNull(
        instance.getApplication(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
