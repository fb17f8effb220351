/*
 * Abstract, static-only bridge that asks AppModule.createStoreProcessor for the store step, a
 * DocumentMetadataUpdater over the given store, and throws NullPointerException if none is
 * returned.
 */
package net.syvodor.snap.injection;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.process.ProcessStep;

public abstract class StoreProcessorFactory implements Provider<ProcessStep> {
  public static ProcessStep proxyProvideStoreProcessor(
      AppModule instance, DocumentStoreStrategy documentStore) {
    return Preconditions.checkNotNull(
        instance.createStoreProcessor(documentStore),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
