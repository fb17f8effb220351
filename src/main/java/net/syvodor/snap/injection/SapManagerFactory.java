/*
 * Supplies the SapManager whose feature checks gate many of AppModule's choices. get() pulls the
 * Application from applicationProvider and passes it to AppModule.createSapManager, which runs
 * SapManagerBuilder, and a null result throws. Nothing is cached here, so each get() builds a new
 * manager.
 */
package net.syvodor.snap.injection;

import android.app.Application;

import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;

import javax.inject.Provider;

public final class SapManagerFactory implements Provider<SapManager> {
  private final AppModule module;
  private final Provider<Application> applicationProvider;

  public SapManagerFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SapManager get() {
    return provideSapManager(module, applicationProvider);
  }

  public static SapManager provideSapManager(
      AppModule instance, Provider<Application> applicationProvider) {
    // The Application is obtained first, so if its provider fails no builder is created.
    return proxyProvideSapManager(instance, applicationProvider.get());
  }

  public static SapManagerFactory create(
      AppModule module, Provider<Application> applicationProvider) {
    return new SapManagerFactory(module, applicationProvider);
  }

  public static SapManager proxyProvideSapManager(AppModule instance, Application application) {
    return Preconditions.checkNotNull(
        instance.createSapManager(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
