package net.syvodor.snap.mrzscanner;

import android.graphics.Rect;

import io.gallero.mrzscanner.MRZRecognizer;
import io.gallero.mrzscanner.model.MRZRecognitionResult;

import java.io.IOException;

import net.syvodor.snap.blob.BlobManager;

/**
 * Reads machine readable zones with the recognizer over the OCR blobs. A missing blobs directory
 * fails construction, as it does for the pay form scanner.
 */
public class BlobMrzScanner implements MRZScanner {
    private final MRZRecognizer recognizer;

    public BlobMrzScanner(BlobManager blobManager) {
        try {
            recognizer = new MRZRecognizer(blobManager.getOCRBlobsDirectory().getPath());
        } catch (IOException e) {
            throw new RuntimeException("OCR blobs directory is not available.");
        }
    }

    @Override
    public MRZRecognitionResult recognizeMRZ(byte[] NV21Data, int width, int height, int marginInPercent) {
        return recognizer.recognize(NV21Data, width, height, marginInPercent, null);
    }

    @Override
    public MRZRecognitionResult recognizeMRZWithFinderOverlay(byte[] NV21Data, int width, int height,
                                                              int marginInPercent, Rect finderRect) {
        return recognizer.recognize(NV21Data, width, height, marginInPercent, finderRect);
    }
}
