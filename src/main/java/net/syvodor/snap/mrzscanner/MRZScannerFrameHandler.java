package net.syvodor.snap.mrzscanner;

import io.gallero.mrzscanner.model.MRZRecognitionResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.syvodor.snap.camera.FrameHandler;
import net.syvodor.snap.camera.GalleroCameraView;

/**
 * Runs the MRZ scanner on the camera's preview frames and hands each result the scanner gives to
 * its handlers on the UI thread; a frame it gives none for is passed over.
 */
public class MRZScannerFrameHandler extends FrameHandler<MRZRecognitionResult> {
    /** The margin the scanner leaves around the machine-readable zone it finds. */
    private static final int MARGIN_IN_PERCENT = 10;

    private final MRZScanner scanner;
    private final List<ResultHandler> resultHandlers = new CopyOnWriteArrayList<>();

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
    protected MRZRecognitionResult process(byte[] nv21, int width, int height) {
        return scanner.recognizeMRZ(nv21, width, height, MARGIN_IN_PERCENT);
    }

    @Override
    protected void deliver(MRZRecognitionResult result) {
        if (result != null) {
            for (ResultHandler handler : resultHandlers) {
                handler.handleResult(result);
            }
        }
    }

    public interface ResultHandler {
        boolean handleResult(MRZRecognitionResult result);
    }
}
