/*
 * Static-only bridge to AppModule.createUnreferencedSourcesProvider. A non-null static override in
 * AppModule is returned in place of a provider over pageStore, and a null result throws
 * NullPointerException.
 */
package net.syvodor.snap.injection;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.syvodor.snap.persistence.PageStoreStrategy;
import net.syvodor.snap.persistence.cleanup.UnreferencedSourcesProvider;

public abstract class
    UnreferencedSourcesProviderFactory implements Provider<UnreferencedSourcesProvider> {
  public static UnreferencedSourcesProvider proxyProvideUnreferencedSourcesProvider(
      AppModule instance, PageStoreStrategy pageStore) {
    return Preconditions.checkNotNull(
        instance.createUnreferencedSourcesProvider(pageStore),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
