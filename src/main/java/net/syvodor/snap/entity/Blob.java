package net.syvodor.snap.entity;

/**
 * A data file that an engine reads, such as a language model.
 */
public class Blob {
    private final String localPath;

    public Blob(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return localPath;
    }
}
