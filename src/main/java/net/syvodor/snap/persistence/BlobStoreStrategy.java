package net.syvodor.snap.persistence;

import android.app.Application;

/**
 * Where the blobs (model and data files) the SDK's engines read live.
 */
public class BlobStoreStrategy {
    private final Application application;

    public BlobStoreStrategy(Application application) {
        this.application = application;
    }
}
