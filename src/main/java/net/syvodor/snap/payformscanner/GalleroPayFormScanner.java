/*
 * Adapts the library PayFormScanner to the app's interface. The constructor resolves the OCR blobs
 * directory and banks data file paths through the BlobManager and builds one library scanner,
 * which every preVerifyForm call then uses directly.
 */
package net.syvodor.snap.payformscanner;

import io.gallero.payformscanner.PayFormScanner.DetectionResult;

import java.io.IOException;

import net.syvodor.snap.blob.BlobManager;

public class GalleroPayFormScanner implements PayFormScanner {

    private final io.gallero.payformscanner.PayFormScanner scanner;

    public GalleroPayFormScanner(BlobManager blobManager) {
        String _ocrBlobsDirectory;
        try {
            _ocrBlobsDirectory = blobManager.getOCRBlobsDirectory().getPath();
        } catch (IOException e) {
            // The IOException becomes an unchecked RuntimeException carrying only a message, so
            // construction fails instead of leaving the scanner unset.
            throw new RuntimeException("OCR blobs directory is not available.");
        }
        String _banksDataFile;
        try {
            _banksDataFile = blobManager.getBanksDataFile().getPath();
        } catch (IOException e) {
            throw new RuntimeException("Banks data file is not available.");
        }
        scanner = new io.gallero.payformscanner.PayFormScanner(_ocrBlobsDirectory, _banksDataFile);
    }

    @Override
    public DetectionResult preVerifyForm(byte[] NV21Data, int width, int height) {
        return scanner.preVerifyForm(NV21Data, width, height);
    }

}
