/*
 * Untyped Provider that assembles a SimpleComposer from providers for the document store, the page
 * store and the PDF processor. create forwards the stored providers to the static createFrom,
 * which pulls and casts one object from each and constructs a new composer on every call.
 * newProvider is a static shortcut for the constructor.
 */
package net.syvodor.snap.process.compose;

import javax.inject.Provider;

import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.persistence.PageStoreStrategy;
import net.syvodor.snap.process.PDFProcessor;

public final class SimpleComposerProvider implements Provider {
    private final Provider documentStoreProvider;

    private final Provider pageStoreProvider;

    private final Provider pdfProcessorProvider;

    public SimpleComposerProvider(
            Provider documentStoreProvider,
            Provider pageStoreProvider,
            Provider pdfProcessorProvider) {
        this.documentStoreProvider = documentStoreProvider;
        this.pageStoreProvider = pageStoreProvider;
        this.pdfProcessorProvider = pdfProcessorProvider;
    }

    @Override
    public Object get(){
        return create();
    }

    public SimpleComposer create() {
        return createFrom(
                this.documentStoreProvider,
                this.pageStoreProvider,
                this.pdfProcessorProvider);
    }

    public static SimpleComposer createFrom(
            Provider documentStoreProvider,
            Provider pageStoreProvider,
            Provider pdfProcessorProvider) {
        // The casts are unchecked at compile time, so a provider supplying the wrong type surfaces
        // as a ClassCastException only when a composer is created. Each call may also receive
        // different collaborators if the providers do not return shared instances.
        return new SimpleComposer(
                (DocumentStoreStrategy)documentStoreProvider.get(),
                (PageStoreStrategy)pageStoreProvider.get(),
                (PDFProcessor)pdfProcessorProvider.get());
    }

    public static SimpleComposerProvider newProvider(
            Provider documentStoreProvider,
            Provider pageStoreProvider,
            Provider pdfProcessorProvider) {
        return new SimpleComposerProvider(
            documentStoreProvider,
            pageStoreProvider,
            pdfProcessorProvider);
    }
}
