/*
 * Supplies a DocumentStorage assembled from a Context and three store strategies, one each for
 * documents, pages and blobs. Each get or provide call resolves all four providers and constructs
 * a new DocumentStorage. The static newDocumentStorage and create let the graph build either the
 * object or the factory without extra state. Nothing is cached here, so whether the strategies are
 * shared depends on the providers passed in.
 */
package net.syvodor.snap.intelligence;

import android.content.Context;

import javax.inject.Provider;

import net.syvodor.snap.persistence.BlobStoreStrategy;
import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.persistence.PageStoreStrategy;

@SuppressWarnings("unchecked")
public final class DocumentStorageFactory implements Provider {
  private final Provider contextProvider;
  private final Provider documentStoreStrategyProvider;
  private final Provider pageStoreStrategyProvider;
  private final Provider blobStoreStrategyProvider;

  public DocumentStorageFactory(Provider contextProvider, Provider documentStoreStrategyProvider, Provider pageStoreStrategyProvider, Provider blobStoreStrategyProvider) {
    this.contextProvider = contextProvider;
    this.documentStoreStrategyProvider = documentStoreStrategyProvider;
    this.pageStoreStrategyProvider = pageStoreStrategyProvider;
    this.blobStoreStrategyProvider = blobStoreStrategyProvider;
  }

  @Override
  public Object get() {
    return provide();
  }

  public DocumentStorage provide() {
    return newDocumentStorage(contextProvider, documentStoreStrategyProvider, pageStoreStrategyProvider, blobStoreStrategyProvider);
  }

  public static DocumentStorage newDocumentStorage(Provider contextProvider,
                                                   Provider documentStoreStrategyProvider,
                                                   Provider pageStoreStrategyProvider,
                                                   Provider blobStoreStrategyProvider) {
    // Providers are resolved in constructor argument order, context first and blob strategy last.
    // Each value is cast to its expected type, so a provider of the wrong type fails with
    // ClassCastException.
    return new DocumentStorage((Context) contextProvider.get(), (DocumentStoreStrategy) documentStoreStrategyProvider.get(), (PageStoreStrategy) pageStoreStrategyProvider
            .get(), (BlobStoreStrategy) blobStoreStrategyProvider.get());
  }

  public static DocumentStorageFactory create(Provider contextProvider,
                                              Provider documentStoreStrategyProvider,
                                              Provider pageStoreStrategyProvider,
                                              Provider blobStoreStrategyProvider) {
    return new DocumentStorageFactory(contextProvider, documentStoreStrategyProvider, pageStoreStrategyProvider, blobStoreStrategyProvider);
  }
}
