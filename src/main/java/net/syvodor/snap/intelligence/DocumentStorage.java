/*
 * Gathers the context and the document, page and blob stores into one object that can be handed on
 * as a whole; the constructor keeps the references it is given and does nothing else.
 */
package net.syvodor.snap.intelligence;

import android.content.Context;

import net.syvodor.snap.persistence.BlobStoreStrategy;
import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.persistence.PageStoreStrategy;

/**
 * The stores that text recognition reads documents, pages and blobs from.
 */
public class DocumentStorage {
    private final Context context;
    private final DocumentStoreStrategy documentStore;
    private final PageStoreStrategy pageStore;
    private final BlobStoreStrategy blobStore;

    public DocumentStorage(Context context, DocumentStoreStrategy documentStore,
                           PageStoreStrategy pageStore, BlobStoreStrategy blobStore) {
        this.context = context;
        this.documentStore = documentStore;
        this.pageStore = pageStore;
        this.blobStore = blobStore;
    }
}
