/*
 * Provider-style factory that builds a DocumentStoreStrategy from an injected Context and
 * SharedPreferences. get, createDocumentStoreStrategy and the static provideDocumentStoreStrategy
 * all lead to one constructor call, so each call yields a new instance; create only wraps the
 * constructor.
 */
package net.syvodor.snap.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Provider;

public final class DocumentStoreStrategyFactory implements Provider {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  public DocumentStoreStrategyFactory(
      Provider<Context> contextProvider, Provider<SharedPreferences> preferencesProvider) {
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public DocumentStoreStrategy get() {
    return createDocumentStoreStrategy();
  }

  public DocumentStoreStrategy createDocumentStoreStrategy() {
    return provideDocumentStoreStrategy(contextProvider, preferencesProvider);
  }

  public static DocumentStoreStrategy provideDocumentStoreStrategy(
      Provider<Context> contextProvider, Provider<SharedPreferences> preferencesProvider) {
    // Both providers are queried on every call, so each strategy gets whatever Context and
    // SharedPreferences they return at that moment.
    return new DocumentStoreStrategy(contextProvider.get(), preferencesProvider.get());
  }

  public static DocumentStoreStrategyFactory create(
      Provider<Context> contextProvider, Provider<SharedPreferences> preferencesProvider) {
    return new DocumentStoreStrategyFactory(contextProvider, preferencesProvider);
  }
}
