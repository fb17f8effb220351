/*
 * Provides the net.syvodor.snap.camera barcode detector. Each get() takes a Context from
 * contextProvider and calls AppModule.createBarcodeDetector, which reads legacyBarcodeDetectorType
 * rather than barcodeDetectorType. A null result throws NullPointerException, and nothing is
 * cached.
 */
package net.syvodor.snap.injection;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.syvodor.snap.camera.barcode.GalleroBarcodeDetector;

/**
 * Supplies the net.syvodor.snap.camera detector. BarcodeDetectorFactory is the io.gallero.sdk
 * counterpart with the same shape.
 */
public final class LegacyBarcodeDetectorFactory implements Provider<GalleroBarcodeDetector> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public LegacyBarcodeDetectorFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public GalleroBarcodeDetector get() {
    return provideBarcodeDetector(module, contextProvider);
  }

  public static GalleroBarcodeDetector provideBarcodeDetector(
      AppModule instance, Provider<Context> contextProvider) {
    // The Context is fetched here because the module's Play Services check needs it.
    return proxyProvideBarcodeDetector(instance, contextProvider.get());
  }

  public static LegacyBarcodeDetectorFactory create(
      AppModule module, Provider<Context> contextProvider) {
    return new LegacyBarcodeDetectorFactory(module, contextProvider);
  }

  public static GalleroBarcodeDetector proxyProvideBarcodeDetector(
      AppModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.createBarcodeDetector(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
