package net.syvodor.snap.blob;

import java.io.File;
import java.util.Collection;
import java.util.Collections;

import net.syvodor.snap.entity.Blob;
import net.syvodor.snap.persistence.BlobStoreStrategy;

/**
 * Lists the blobs each engine needs that are present.
 */
public class BlobFactory {
    private final BlobStoreStrategy blobStore;

    public BlobFactory(BlobStoreStrategy blobStore) {
        this.blobStore = blobStore;
    }

    /**
     * The language model, or none when its file is missing.
     */
    public Collection<Blob> languageDetectorBlobs() {
        final File model = blobStore.getLanguageClassifierBlobFile();
        return model.isFile() ? Collections.singletonList(new Blob(model.getPath())) : Collections.<Blob>emptyList();
    }
}
