/*
 * Supplies the app's AssetManager: get() passes through provideAssetManager to
 * proxyProvideAssetManager, which reads AppServices.getAssets and throws NullPointerException with
 * the given message on null. Nothing is stored, so each get() asks AppServices again.
 */
package net.syvodor.snap.injection;

import android.content.res.AssetManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AssetManagerFactory implements Provider<AssetManager> {
  private final AppServices appServices;

  public AssetManagerFactory(AppServices appServices) {
    this.appServices = appServices;
  }

  @Override
  public AssetManager get() {
    return provideAssetManager(appServices);
  }

  public static AssetManager provideAssetManager(AppServices instance) {
    return proxyProvideAssetManager(instance);
  }

  public static AssetManagerFactory create(AppServices appServices) {
    return new AssetManagerFactory(appServices);
  }

  public static AssetManager proxyProvideAssetManager(AppServices instance) {
    return Preconditions.checkNotNull(
        instance.getAssets(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
