/*
 * Untyped Provider that builds a JpegComposer from a document-store provider and a page-store
 * provider. Each create call pulls from both providers and returns a new composer. createFrom and
 * newProvider are static helpers for building a composer or a provider without an existing
 * instance.
 */
package net.syvodor.snap.process.compose;

import javax.inject.Provider;

import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.persistence.PageStoreStrategy;

public final class JpegComposerProvider implements Provider {
    private final Provider documentStoreProvider;

    private final Provider pageStoreProvider;

    public JpegComposerProvider(
            Provider documentStoreProvider,
            Provider pageStoreProvider) {
        this.documentStoreProvider = documentStoreProvider;
        this.pageStoreProvider = pageStoreProvider;
    }

    @Override
    public Object get(){
        return create();
    }

    public JpegComposer create() {
        return createFrom(
                this.documentStoreProvider,
                this.pageStoreProvider);
    }

    public static JpegComposer createFrom(
            Provider documentStoreProvider,
            Provider pageStoreProvider) {
        // The document store comes first, matching the JpegComposer constructor. Each raw result
        // is cast, so a wrongly typed provider fails here with a ClassCastException.
        return new JpegComposer(
                (DocumentStoreStrategy)documentStoreProvider.get(),
                (PageStoreStrategy)pageStoreProvider.get());
    }

    public static JpegComposerProvider newProvider(
            Provider documentStoreProvider,
            Provider pageStoreProvider) {
        return new JpegComposerProvider(
            documentStoreProvider,
            pageStoreProvider);
    }
}
