/*
 * Supplies a PayFormScanner from AppModule.createPayFormScanner, fed by an SapManager and a
 * BlobManager. Each get or provide call resolves both providers again and passes them to
 * providePayFormScanner, which throws NullPointerException if the module returns null. The static
 * create and provideFromProviders give the same result without a separately held factory.
 */
package net.syvodor.snap.injection;

import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;

import javax.inject.Provider;

import net.syvodor.snap.blob.BlobManager;
import net.syvodor.snap.payformscanner.PayFormScanner;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class PayFormScannerFactory implements Provider {
  private final AppModule module;
  private final Provider sapManagerProvider;
  // Resolved on every provide call, so whether the BlobManager is shared depends on the provider
  // passed in.
  private final Provider blobManagerProvider;

  public PayFormScannerFactory(AppModule module, Provider sapManagerProvider, Provider blobManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override
  public Object get() {
    return provide();
  }

  public PayFormScanner provide() {
    return provideFromProviders(module, sapManagerProvider, blobManagerProvider);
  }

  public static PayFormScanner provideFromProviders(AppModule module, Provider sapManagerProvider, Provider blobManagerProvider) {
    // The casts assume the providers yield an SapManager and a BlobManager; any other type fails
    // here with ClassCastException.
    return providePayFormScanner(module, (SapManager) sapManagerProvider.get(), (BlobManager) blobManagerProvider.get());
  }

  public static PayFormScannerFactory create(AppModule module, Provider sapManagerProvider, Provider blobManagerProvider) {
    return new PayFormScannerFactory(module, sapManagerProvider, blobManagerProvider);
  }

  public static PayFormScanner providePayFormScanner(AppModule instance, SapManager sapManager, BlobManager blobManager) {
    return Preconditions.checkNotNull(instance.createPayFormScanner(sapManager, blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
