/*
 * Provides the io.gallero.sdk barcode detector. get() takes a Context from contextProvider and
 * passes it with the module to proxyProvideBarcodeDetector, which calls createSdkBarcodeDetector
 * and rejects null. Nothing is cached, so each get() builds a new detector and repeats the Play
 * Services check.
 */
package net.syvodor.snap.injection;

import android.content.Context;

import dagger.internal.Preconditions;

import io.gallero.sdk.barcode.GalleroBarcodeDetector;

import javax.inject.Provider;

/**
 * Supplies the io.gallero.sdk detector through createSdkBarcodeDetector. The static
 * barcodeDetectorType is read on every get(), not once.
 */
public final class BarcodeDetectorFactory implements Provider<GalleroBarcodeDetector> {
  /**
   * The module holds the selection logic, and the static type fields it reads are shared by every
   * AppModule.
   */
  private final AppModule module;
  /**
   * This provider is called on every get(), not at construction.
   */
  private final Provider<Context> contextProvider;

  public BarcodeDetectorFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public GalleroBarcodeDetector get() {
    return provideBarcodeDetector(module, contextProvider);
  }

  public static GalleroBarcodeDetector provideBarcodeDetector(
      AppModule instance, Provider<Context> contextProvider) {
    return proxyProvideBarcodeDetector(instance, contextProvider.get());
  }

  public static BarcodeDetectorFactory create(
      AppModule module, Provider<Context> contextProvider) {
    return new BarcodeDetectorFactory(module, contextProvider);
  }

  public static GalleroBarcodeDetector proxyProvideBarcodeDetector(
      AppModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.createSdkBarcodeDetector(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
