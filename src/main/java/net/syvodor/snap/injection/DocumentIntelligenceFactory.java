/*
 * Supplies a DocumentIntelligence built by AppModule.createDocumentIntelligence from an SapManager
 * and a lazily resolved processor. The path get, provide, provideFromProviders pulls the
 * SapManager from its provider on each call, wraps the second provider with DoubleCheck.lazy, and
 * hands both to provideDocumentIntelligence, which rejects a null result.
 */
package net.syvodor.snap.injection;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;

import javax.inject.Provider;

import net.syvodor.snap.intelligence.DocumentIntelligence;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class DocumentIntelligenceFactory implements Provider {
  private final AppModule module;
  private final Provider sapManagerProvider;
  // This provider is never resolved here; it is only wrapped, so its value is built when the
  // module's code first calls Lazy.get.
  private final Provider lazyProvider;

  public DocumentIntelligenceFactory(AppModule module, Provider sapManagerProvider, Provider lazyProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.lazyProvider = lazyProvider;
  }

  @Override
  public Object get() {
    return provide();
  }

  public DocumentIntelligence provide() {
    return provideFromProviders(module, sapManagerProvider, lazyProvider);
  }

  public static DocumentIntelligence provideFromProviders(AppModule module, Provider sapManagerProvider, Provider lazyProvider) {
    // A new Lazy wraps the provider on each call, so its once-only caching holds per
    // DocumentIntelligence, not across calls.
    return provideDocumentIntelligence(module, (SapManager) sapManagerProvider.get(), DoubleCheck.lazy(lazyProvider));
  }

  public static DocumentIntelligenceFactory create(AppModule module, Provider sapManagerProvider, Provider lazyProvider) {
    return new DocumentIntelligenceFactory(module, sapManagerProvider, lazyProvider);
  }

  public static DocumentIntelligence provideDocumentIntelligence(AppModule instance, SapManager sapManager, Lazy processor) {
    // checkNotNull throws NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(instance.createDocumentIntelligence(sapManager, processor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
