package net.syvodor.snap.injection;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;

import javax.inject.Provider;

import net.syvodor.snap.intelligence.LanguageDetector;

/**
 * Provides a LanguageDetector, although the module method it calls is named
 * createDocumentIntelligence.
 */
public final class IntelligenceFactory implements Provider<LanguageDetector> {
  private final AppModule module;
  private final Provider<SapManager> sapManagerProvider;
  private final Provider<LanguageDetector> intelligenceProvider;

  public IntelligenceFactory(
      AppModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<LanguageDetector> intelligenceProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.intelligenceProvider = intelligenceProvider;
  }

  @Override
  public LanguageDetector get() {
    return provideIntelligence(module, sapManagerProvider, intelligenceProvider);
  }

  public static LanguageDetector provideIntelligence(
      AppModule instance,
      Provider<SapManager> sapManagerProvider,
      Provider<LanguageDetector> intelligenceProvider) {
    // The SapManager is resolved eagerly on every call. The real detector is wrapped in
    // DoubleCheck.lazy, so it is built only if the module picks it, and at most once per call.
    return proxyProvideIntelligence(
        instance, sapManagerProvider.get(), DoubleCheck.lazy(intelligenceProvider));
  }

  public static IntelligenceFactory create(
      AppModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<LanguageDetector> intelligenceProvider) {
    return new IntelligenceFactory(module, sapManagerProvider, intelligenceProvider);
  }

  /**
   * A null from the module throws NullPointerException with the message below.
   */
  public static LanguageDetector proxyProvideIntelligence(
      AppModule instance, SapManager sapManager, Lazy<LanguageDetector> intelligence) {
    return Preconditions.checkNotNull(
        instance.createDocumentIntelligence(sapManager, intelligence),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
