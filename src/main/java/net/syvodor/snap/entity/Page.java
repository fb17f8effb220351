package net.syvodor.snap.entity;

import android.graphics.PointF;

import io.gallero.sdk.process.ImageFilterType;

import java.util.List;

/**
 * A page of a document: its polygon on the original image (normalised corners, empty for the whole
 * image), the filter that optimizes it and its rotation.
 */
public class Page {
    private final String id;
    private final List<PointF> polygon;
    private final ImageFilterType optimizationType;
    private final RotationType rotationType;
    private boolean processed;

    public Page(String id, List<PointF> polygon, ImageFilterType optimizationType, RotationType rotationType) {
        this.id = id;
        this.polygon = polygon;
        this.optimizationType = optimizationType;
        this.rotationType = rotationType;
    }

    public String getId() {
        return id;
    }

    public List<PointF> getPolygon() {
        return polygon;
    }

    public ImageFilterType getOptimizationType() {
        return optimizationType;
    }

    public RotationType getRotationType() {
        return rotationType;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    /**
     * The images of a page: the original, the optimized image and its preview, and the combined
     * image that the composers put into the document.
     */
    public enum ImageType {
        ORIGINAL("original_image"),
        OPTIMIZED("optimized_image"),
        OPTIMIZED_PREVIEW("optimized_image_preview"),
        COMBINED("combined_image");

        private final String fileName;

        ImageType(String fileName) {
            this.fileName = fileName;
        }

        public String getFileName() {
            return fileName;
        }
    }
}
