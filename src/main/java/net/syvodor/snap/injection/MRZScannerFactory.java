/*
 * Supplies an MRZScanner from AppModule.createMrzScanner, fed by an SapManager and a BlobManager.
 * Each get or provide call resolves both providers again and routes through provideMRZScanner,
 * which turns a null module result into a NullPointerException. The static methods let callers
 * build the scanner without holding a factory instance.
 */
package net.syvodor.snap.injection;

import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;

import javax.inject.Provider;

import net.syvodor.snap.blob.BlobManager;
import net.syvodor.snap.mrzscanner.MRZScanner;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class MRZScannerFactory implements Provider {
  private final AppModule module;
  private final Provider sapManagerProvider;
  private final Provider blobManagerProvider;

  public MRZScannerFactory(AppModule module, Provider sapManagerProvider, Provider blobManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override
  public Object get() {
    return provide();
  }

  public MRZScanner provide() {
    return provideFromProviders(module, sapManagerProvider, blobManagerProvider);
  }

  public static MRZScanner provideFromProviders(AppModule module, Provider sapManagerProvider, Provider blobManagerProvider) {
    // The casts assume the providers yield an SapManager and a BlobManager; any other type fails
    // here with ClassCastException.
    return provideMRZScanner(module, (SapManager) sapManagerProvider.get(), (BlobManager) blobManagerProvider.get());
  }

  public static MRZScannerFactory create(AppModule module, Provider sapManagerProvider, Provider blobManagerProvider) {
    return new MRZScannerFactory(module, sapManagerProvider, blobManagerProvider);
  }

  public static MRZScanner provideMRZScanner(AppModule instance, SapManager sapManager, BlobManager blobManager) {
    return Preconditions.checkNotNull(instance.createMrzScanner(sapManager, blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
