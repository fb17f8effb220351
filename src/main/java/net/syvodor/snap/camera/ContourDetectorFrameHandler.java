/*
 * Ties the contour detector to the camera view. attach registers a new handler with the view, and
 * the FrameHandler base then calls process off the UI thread for one frame at a time. deliver
 * passes each frame's result to the result handlers. The enabled flag is checked twice, once when
 * a frame arrives and again when its result is delivered, so a frame already being processed when
 * the handler is disabled is still dropped. The two accepted-score setters change the single
 * detector that every frame uses.
 */
package net.syvodor.snap.camera;

import android.graphics.PointF;
import android.hardware.Camera;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.syvodor.snap.lib.detector.ContourDetector;
import net.syvodor.snap.lib.detector.DetectionResult;

/**
 * Runs the contour detector on the camera's preview frames while enabled, and hands each result to
 * its handlers on the UI thread, in the order they were added.
 */
public class ContourDetectorFrameHandler extends FrameHandler<ContourDetectorFrameHandler.DetectedFrame> {
    /**
     * One detector serves every frame. process locks it so that the polygon read after detect
     * belongs to that same detection, even if process runs on more than one thread.
     */
    private final ContourDetector detector = new ContourDetector();
    /**
     * A copy-on-write list lets addResultHandler run while deliver is looping. A loop that has
     * already started sees the list as it was when it began.
     */
    private final List<ResultHandler> resultHandlers = new CopyOnWriteArrayList<>();
    /**
     * Written by setEnabled and read on each frame and each delivery. Volatile makes a change
     * visible to those reads without locking.
     */
    private volatile boolean enabled = true;

    public static ContourDetectorFrameHandler attach(GalleroCameraView cameraView) {
        final ContourDetectorFrameHandler frameHandler = new ContourDetectorFrameHandler();
        cameraView.addFrameHandler(frameHandler);
        return frameHandler;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAcceptedAngleScore(double acceptedAngleScore) {
        detector.setAcceptedAngleScore(acceptedAngleScore);
    }

    public void setAcceptedSizeScore(double acceptedSizeScore) {
        detector.setAcceptedSizeScore(acceptedSizeScore);
    }

    public void addResultHandler(ResultHandler resultHandler) {
        resultHandlers.add(resultHandler);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // A disabled handler bypasses the base class entirely, so the frame never takes the
        // working flag and is not processed.
        if (enabled) {
            super.onPreviewFrame(data, camera);
        }
    }

    @Override
    protected DetectedFrame process(byte[] nv21, int width, int height) {
        synchronized (detector) {
            final DetectionResult result = detector.detect(nv21, width, height);
            return new DetectedFrame(result, detector.getPolygonF());
        }
    }

    @Override
    protected void deliver(DetectedFrame frame) {
        // Drops a result that was computed before setEnabled(false) was called.
        if (enabled) {
            for (ResultHandler handler : resultHandlers) {
                // The boolean that each handler returns is ignored, so every handler gets every
                // frame.
                handler.handleResult(frame);
            }
        }
    }

    public interface ResultHandler {
        boolean handleResult(DetectedFrame detectedFrame);
    }

    /**
     * A preview frame's detection result and the polygon found, in 0..1 frame coordinates.
     */
    public static class DetectedFrame {
        public final DetectionResult detectionResult;
        public final List<PointF> polygon;

        public DetectedFrame(DetectionResult detectionResult, List<PointF> polygon) {
            this.detectionResult = detectionResult;
            this.polygon = polygon;
        }
    }
}
