package net.syvodor.snap.blob;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import net.syvodor.snap.persistence.BlobStoreStrategy;

/**
 * Hands out the blob files the engines read, failing when one is not there.
 */
public class BlobManager {
    private final BlobStoreStrategy blobStore;

    public BlobManager(BlobStoreStrategy blobStore) {
        this.blobStore = blobStore;
    }

    public File getOCRBlobsDirectory() throws IOException {
        final File directory = blobStore.getOCRBlobsDirectory();
        if (!directory.isDirectory()) {
            throw new FileNotFoundException("No OCR blobs directory: " + directory);
        }
        return directory;
    }

    /**
     * The banks' data of the pay form scanner, in the OCR blobs directory.
     */
    public File getBanksDataFile() throws IOException {
        final File file = new File(getOCRBlobsDirectory(), "banks.dat");
        if (!file.isFile()) {
            throw new FileNotFoundException("No banks data file: " + file);
        }
        return file;
    }
}
