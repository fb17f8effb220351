/*
 * Declares one operation: pre-verifying a pay form from an NV21 frame of given size.
 */
package net.syvodor.snap.payformscanner;

import io.gallero.payformscanner.PayFormScanner.DetectionResult;

public interface PayFormScanner {
    DetectionResult preVerifyForm(byte[] NV21Data, int width, int height);
}
