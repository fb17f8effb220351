/*
 * Supplies the DocumentClassifier from AppModule.createDocumentClassifier, which yields a new
 * StubDocumentClassifier on each call. get() runs through provideDocumentClassifier and
 * proxyProvideDocumentClassifier, the last throwing NullPointerException if the module returns
 * null.
 */
package net.syvodor.snap.injection;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.syvodor.snap.intelligence.DocumentClassifier;

public final class DocumentClassifierFactory implements Provider<DocumentClassifier> {
  private final AppModule module;

  public DocumentClassifierFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public DocumentClassifier get() {
    return provideDocumentClassifier(module);
  }

  public static DocumentClassifier provideDocumentClassifier(AppModule instance) {
    return proxyProvideDocumentClassifier(instance);
  }

  public static DocumentClassifierFactory create(AppModule module) {
    return new DocumentClassifierFactory(module);
  }

  public static DocumentClassifier proxyProvideDocumentClassifier(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.createDocumentClassifier(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
