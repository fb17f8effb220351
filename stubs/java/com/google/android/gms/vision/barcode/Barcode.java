// Stand-in for Google Vision's Barcode (play-services-vision, not served), with the format codes
// the detector reports.
package com.google.android.gms.vision.barcode;

import android.graphics.Point;

public class Barcode {
    public static final int CODE_128 = 1;
    public static final int DATA_MATRIX = 16;
    public static final int EAN_13 = 32;
    public static final int EAN_8 = 64;
    public static final int QR_CODE = 256;
    public static final int PDF417 = 2048;

    public int format;
    public String rawValue;
    public Point[] cornerPoints;
}
