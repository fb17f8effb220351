package net.syvodor.snap.mrzscanner;

import android.hardware.Camera;

import io.gallero.mrzscanner.model.MRZRecognitionResult;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import net.syvodor.snap.camera.GalleroCameraView;

/**
 * Runs the MRZ scanner on the camera's preview frames, one frame at a time off the UI thread
 * (frames that come meanwhile are dropped), and hands each result the scanner gives to its handlers
 * on the UI thread; a frame it gives none for is passed over.
 */
public class MRZScannerFrameHandler implements Camera.PreviewCallback {
    /** The margin the scanner leaves around the machine-readable zone it finds. */
    private static final int MARGIN_IN_PERCENT = 10;

    private final MRZScanner scanner;
    private final List<ResultHandler> resultHandlers = new CopyOnWriteArrayList<>();
    private final AtomicBoolean recognizing = new AtomicBoolean(false);

    private MRZScannerFrameHandler(MRZScanner scanner) {
        this.scanner = scanner;
    }

    public static MRZScannerFrameHandler attach(GalleroCameraView cameraView, MRZScanner scanner) {
        final MRZScannerFrameHandler frameHandler = new MRZScannerFrameHandler(scanner);
        cameraView.addFrameHandler(frameHandler);
        return frameHandler;
    }

    public void addResultHandler(ResultHandler resultHandler) {
        resultHandlers.add(resultHandler);
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (!recognizing.compareAndSet(false, true)) {
            return;
        }
        final Camera.Size size = camera.getParameters().getPreviewSize();
        Schedulers.computation().scheduleDirect(() -> {
            final MRZRecognitionResult result = scanner.recognizeMRZ(data, size.width, size.height, MARGIN_IN_PERCENT);
            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                recognizing.set(false);
                if (result != null) {
                    for (ResultHandler handler : resultHandlers) {
                        handler.handleResult(result);
                    }
                }
            });
        });
    }

    public interface ResultHandler {
        boolean handleResult(MRZRecognitionResult result);
    }
}
