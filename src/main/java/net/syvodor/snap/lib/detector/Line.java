package net.syvodor.snap.lib.detector;

import android.graphics.PointF;

/**
 * A straight edge the detector found in an image, from start to end, in 0..1 image coordinates.
 */
public class Line {
    public final PointF start;
    public final PointF end;

    public Line(PointF start, PointF end) {
        this.start = start;
        this.end = end;
    }
}
