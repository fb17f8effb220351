package net.syvodor.snap.dcscanner;

import net.syvodor.snap.blob.BlobManager;

/**
 * The DC scanner over the OCR blobs.
 */
public class BlobDcScanner implements DCScanner {
    private final BlobManager blobManager;

    public BlobDcScanner(BlobManager blobManager) {
        this.blobManager = blobManager;
    }
}
