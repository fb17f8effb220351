package net.syvodor.snap.camera;

import android.graphics.PointF;
import android.hardware.Camera;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import net.syvodor.snap.lib.detector.ContourDetector;
import net.syvodor.snap.lib.detector.DetectionResult;

/**
 * Runs the contour detector on the camera's preview frames while enabled, one frame at a time off
 * the UI thread (frames that come while one is being detected are dropped), and hands each result
 * to its handlers on the UI thread, in the order they were added.
 */
public class ContourDetectorFrameHandler implements Camera.PreviewCallback {
    private final ContourDetector detector = new ContourDetector();
    private final List<ResultHandler> resultHandlers = new CopyOnWriteArrayList<>();
    private final AtomicBoolean detecting = new AtomicBoolean(false);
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
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (!enabled || !detecting.compareAndSet(false, true)) {
            return;
        }
        final Camera.Size size = camera.getParameters().getPreviewSize();
        Schedulers.computation().scheduleDirect(() -> {
            final DetectedFrame frame;
            synchronized (detector) {
                final DetectionResult result = detector.detect(data, size.width, size.height);
                frame = new DetectedFrame(result, detector.getPolygonF());
            }
            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                detecting.set(false);
                if (enabled) {
                    for (ResultHandler handler : resultHandlers) {
                        handler.handleResult(frame);
                    }
                }
            });
        });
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
