/*
 * Provider-style factory that builds a BlobStoreStrategy from the Application given by an injected
 * Provider. get, createBlobStoreStrategy and the static provideBlobStoreStrategy all end in the
 * same constructor call, so each call yields a new instance; create only wraps the constructor.
 */
package net.syvodor.snap.persistence;

import android.app.Application;

import javax.inject.Provider;

public final class BlobStoreStrategyFactory implements Provider {
  private final Provider<Application> applicationProvider;

  public BlobStoreStrategyFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public BlobStoreStrategy get() {
    return createBlobStoreStrategy();
  }

  public BlobStoreStrategy createBlobStoreStrategy() {
    return provideBlobStoreStrategy(applicationProvider);
  }

  public static BlobStoreStrategy provideBlobStoreStrategy(
      Provider<Application> applicationProvider) {
    return new BlobStoreStrategy(applicationProvider.get());
  }

  public static BlobStoreStrategyFactory create(Provider<Application> applicationProvider) {
    return new BlobStoreStrategyFactory(applicationProvider);
  }
}
