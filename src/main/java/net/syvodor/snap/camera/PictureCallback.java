package net.syvodor.snap.camera;

/**
 * Gets each picture GalleroCameraView takes: the JPEG bytes as the camera gave them, and the
 * clockwise rotation in degrees that makes them upright.
 */
public interface PictureCallback {
    void onPictureTaken(byte[] image, int imageOrientation);
}
