package net.syvodor.snap.camera;

/**
 * Told when GalleroCameraView has opened the camera and started its preview.
 */
public interface CameraOpenCallback {
    void onCameraOpened();
}
