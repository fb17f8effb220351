// Stand-in for the maker's native pay form scanner (io.gallero.payformscanner), which is not part
// of this SDK: it detects no form.
package io.gallero.payformscanner;

public class PayFormScanner {
    public enum DetectionResult {
        FORM_DETECTED,
        NOTHING_DETECTED
    }

    public PayFormScanner(String ocrBlobsDirectory, String banksDataFile) {
    }

    public DetectionResult preVerifyForm(byte[] nv21, int width, int height) {
        return DetectionResult.NOTHING_DETECTED;
    }
}
