/*
 * Supplies a DefaultLanguageDetector built from the BlobFactory its provider returns. Each get
 * call makes a new detector, but all detectors share the static classifier cache in
 * DefaultLanguageDetector.
 */
package net.syvodor.snap.intelligence;

import javax.inject.Provider;

import net.syvodor.snap.blob.BlobFactory;

@SuppressWarnings("unchecked")
public final class LanguageDetectorFactory implements Provider {
  private final Provider blobFactoryProvider;

  public LanguageDetectorFactory(Provider blobFactoryProvider) {
    this.blobFactoryProvider = blobFactoryProvider;
  }

  @Override
  public Object get() {
    return provide();
  }

  public DefaultLanguageDetector provide() {
    return newLanguageDetector(blobFactoryProvider);
  }

  public static DefaultLanguageDetector newLanguageDetector(Provider blobFactoryProvider) {
    // The BlobFactory is resolved once here, and the detector lists blobs from it on each
    // detectLanguage call.
    return new DefaultLanguageDetector((BlobFactory) blobFactoryProvider.get());
  }

  public static LanguageDetectorFactory create(Provider blobFactoryProvider) {
    return new LanguageDetectorFactory(blobFactoryProvider);
  }
}
