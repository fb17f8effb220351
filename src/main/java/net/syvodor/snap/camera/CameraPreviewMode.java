package net.syvodor.snap.camera;

/**
 * How the preview fills GalleroCameraView: FILL_IN covers the whole view and crops the preview's
 * overflow, FIT_IN shows the whole preview inside the view.
 */
public enum CameraPreviewMode {
    FILL_IN,
    FIT_IN
}
