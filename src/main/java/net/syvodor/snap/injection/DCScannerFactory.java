/*
 * Supplies the DCScanner chosen by AppModule.createDcScanner. Each get() pulls a SapManager, then
 * a BlobManager, from the two providers before calling the module. The result is checked for null
 * and is a new object every time.
 */
package net.syvodor.snap.injection;

import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;

import javax.inject.Provider;

import net.syvodor.snap.blob.BlobManager;
import net.syvodor.snap.dcscanner.DCScanner;

public final class DCScannerFactory implements Provider<DCScanner> {
  private final AppModule module;
  private final Provider<SapManager> sapManagerProvider;
  private final Provider<BlobManager> blobManagerProvider;

  public DCScannerFactory(
      AppModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override
  public DCScanner get() {
    return provideDcScanner(module, sapManagerProvider, blobManagerProvider);
  }

  public static DCScanner provideDcScanner(
      AppModule instance,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    // Both providers are called before the feature check, so the BlobManager is obtained, and a
    // failure in its provider surfaces, even when a NoOpDcScanner would be returned.
    return proxyProvideDcScanner(instance, sapManagerProvider.get(), blobManagerProvider.get());
  }

  public static DCScannerFactory create(
      AppModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    return new DCScannerFactory(module, sapManagerProvider, blobManagerProvider);
  }

  public static DCScanner proxyProvideDcScanner(
      AppModule instance, SapManager sapManager, BlobManager blobManager) {
    return Preconditions.checkNotNull(
        instance.createDcScanner(sapManager, blobManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
