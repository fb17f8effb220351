package net.syvodor.snap.entity;

/**
 * A document composed from pages. Its size is 0 until its file is written.
 */
public class Document {
    private final String id;
    private final String name;
    private final OcrStatus ocrStatus;
    private long size;
    private String thumbnailUri;

    /**
     * @param name the file name; ".jpg" or ".jpeg" makes a JPEG document, anything else a PDF
     * @param ocrStatus null when no text recognition is wanted
     */
    public Document(String id, String name, OcrStatus ocrStatus) {
        this.id = id;
        this.name = name;
        this.ocrStatus = ocrStatus;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public OcrStatus getOcrStatus() {
        return ocrStatus;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getThumbnailUri() {
        return thumbnailUri;
    }

    public void setThumbnailUri(String thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }
}
