/*
 * No-op scanner whose preVerifyForm ignores the frame and always returns null.
 */
package net.syvodor.snap.payformscanner;

import io.gallero.payformscanner.PayFormScanner.DetectionResult;

public class EmptyPayFormScanner implements PayFormScanner {

    @Override
    public DetectionResult preVerifyForm(byte[] NV21Data, int width, int height) {
        return null;
    }

}
