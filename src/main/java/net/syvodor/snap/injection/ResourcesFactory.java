/*
 * Supplies the Application's Resources, fetched from AppServices on each get() via
 * provideResources and proxyProvideResources. checkNotNull turns a null into NullPointerException
 * with the given message. AppModule methods such as createDocumentProcessor take these Resources
 * as input.
 */
package net.syvodor.snap.injection;

import android.content.res.Resources;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ResourcesFactory implements Provider<Resources> {
  private final AppServices appServices;

  public ResourcesFactory(AppServices appServices) {
    this.appServices = appServices;
  }

  @Override
  public Resources get() {
    return provideResources(appServices);
  }

  public static Resources provideResources(AppServices instance) {
    return proxyProvideResources(instance);
  }

  public static ResourcesFactory create(AppServices appServices) {
    return new ResourcesFactory(appServices);
  }

  public static Resources proxyProvideResources(AppServices instance) {
    return Preconditions.checkNotNull(
        instance.getResources(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
