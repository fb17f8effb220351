package net.syvodor.snap.camera;

import android.os.SystemClock;

import net.syvodor.snap.lib.detector.DetectionResult;

/**
 * Takes a picture once the detector has found a good document (OK, or OK but for the aspect ratio
 * when that is ignored) in every frame for a while: the higher the sensitivity (0..1), the shorter
 * that while, from MAX_HOLD_MILLIS at 0 down to none at 1.
 */
public class AutoSnappingController implements ContourDetectorFrameHandler.ResultHandler {
    private static final long MAX_HOLD_MILLIS = 3000;

    private final GalleroCameraView cameraView;
    private boolean enabled = true;
    private boolean ignoreBadAspectRatio;
    private float sensitivity = 0.66f;
    // Since when the detections have been good, or -1.
    private long goodSince = -1;

    private AutoSnappingController(GalleroCameraView cameraView) {
        this.cameraView = cameraView;
    }

    public static AutoSnappingController attach(GalleroCameraView cameraView, ContourDetectorFrameHandler frameHandler) {
        final AutoSnappingController controller = new AutoSnappingController(cameraView);
        frameHandler.addResultHandler(controller);
        return controller;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        goodSince = -1;
    }

    public void setIgnoreBadAspectRatio(boolean ignoreBadAspectRatio) {
        this.ignoreBadAspectRatio = ignoreBadAspectRatio;
    }

    public void setSensitivity(float sensitivity) {
        this.sensitivity = Math.min(1f, Math.max(0f, sensitivity));
    }

    @Override
    public boolean handleResult(ContourDetectorFrameHandler.DetectedFrame detectedFrame) {
        final DetectionResult result = detectedFrame.detectionResult;
        final boolean good = result == DetectionResult.OK
                || (ignoreBadAspectRatio && result == DetectionResult.OK_BUT_BAD_ASPECT_RATIO);
        if (!enabled || !good) {
            goodSince = -1;
            return false;
        }
        final long now = SystemClock.uptimeMillis();
        if (goodSince < 0) {
            goodSince = now;
        }
        if (now - goodSince >= (long) (MAX_HOLD_MILLIS * (1 - sensitivity))) {
            goodSince = -1;
            cameraView.takePicture(false);
            return true;
        }
        return false;
    }
}
