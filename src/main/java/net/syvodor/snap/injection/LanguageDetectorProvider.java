/*
 * Supplies a LanguageDetector: get() pulls a SapManager, wraps intelligenceProvider in
 * DoubleCheck.lazy and passes both to AppModule.createLanguageDetector, rejecting a null result.
 * Because the provider is wrapped rather than called, the real detector is requested only on the
 * enabled path. When feature 16 is off, a NoOpLanguageDetector comes back and intelligenceProvider
 * is never called.
 */
package net.syvodor.snap.injection;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;

import javax.inject.Provider;

import net.syvodor.snap.intelligence.LanguageDetector;

/**
 * Provides the LanguageDetector that the module's createLanguageDetector picks.
 */
public final class LanguageDetectorProvider implements Provider<LanguageDetector> {
  private final AppModule module;
  private final Provider<SapManager> sapManagerProvider;
  /**
   * A new Lazy wraps this provider on each get(), so its caching lasts for one call only. Two
   * get() calls can each ask this provider once.
   */
  private final Provider<LanguageDetector> intelligenceProvider;

  public LanguageDetectorProvider(
      AppModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<LanguageDetector> intelligenceProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.intelligenceProvider = intelligenceProvider;
  }

  @Override
  public LanguageDetector get() {
    return provideLanguageDetector(module, sapManagerProvider, intelligenceProvider);
  }

  public static LanguageDetector provideLanguageDetector(
      AppModule instance,
      Provider<SapManager> sapManagerProvider,
      Provider<LanguageDetector> intelligenceProvider) {
    return proxyProvideLanguageDetector(
        instance, sapManagerProvider.get(), DoubleCheck.lazy(intelligenceProvider));
  }

  public static LanguageDetectorProvider create(
      AppModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<LanguageDetector> intelligenceProvider) {
    return new LanguageDetectorProvider(module, sapManagerProvider, intelligenceProvider);
  }

  public static LanguageDetector proxyProvideLanguageDetector(
      AppModule instance, SapManager sapManager, Lazy<LanguageDetector> intelligence) {
    return Preconditions.checkNotNull(
        instance.createLanguageDetector(sapManager, intelligence),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
