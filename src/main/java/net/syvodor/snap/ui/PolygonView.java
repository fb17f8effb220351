/*
 * Draws the latest detected polygon over a GalleroCameraView's preview. As a
 * ContourDetectorFrameHandler result handler, handleResult stores each frame's polygon and whether
 * its result is OK, then requests a redraw. onDraw joins the points into a closed path, maps the
 * path through the camera view's preview matrix, and fills and then strokes it in the OK or the
 * plain colours. setCameraView must be called before a polygon of three or more points arrives,
 * because onDraw reads the camera view.
 */
package net.syvodor.snap.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Collections;
import java.util.List;

import net.syvodor.snap.camera.ContourDetectorFrameHandler;
import net.syvodor.snap.camera.GalleroCameraView;
import net.syvodor.snap.lib.detector.DetectionResult;

/**
 * Draws the polygon of the last detected frame over the camera view's preview, where the preview
 * shows it: outlined and filled in the OK colours when the detection is OK, else in the plain ones.
 */
public class PolygonView extends View implements ContourDetectorFrameHandler.ResultHandler {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int strokeColor = Color.WHITE;
    private int strokeColorOK = Color.GREEN;
    private int fillColor = Color.TRANSPARENT;
    private int fillColorOK = Color.TRANSPARENT;
    private int strokeWidth = 3;
    /**
     * Empty at first, so nothing is drawn before the first result.
     */
    private List<PointF> polygon = Collections.emptyList();
    private boolean ok;
    private GalleroCameraView cameraView;

    public PolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean handleResult(ContourDetectorFrameHandler.DetectedFrame detectedFrame) {
        polygon = detectedFrame.polygon;
        ok = detectedFrame.detectionResult == DetectionResult.OK;
        invalidate();
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fewer than three points enclose no area, so an empty, one-point or two-point polygon
        // draws nothing.
        if (polygon.size() < 3) {
            return;
        }
        // The path object is reused on every draw, so it is cleared first.
        path.reset();
        for (PointF point : polygon) {
            // The path is empty only before the first point, so that point starts the path and
            // every later point adds an edge.
            if (path.isEmpty()) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }
        path.close();
        // Points are mapped from the detection's coordinates to this view's coordinates, which
        // match the camera view's because both views share the same bounds.
        path.transform(cameraView.getPreviewMatrix());
        // Filling comes before stroking, so the outline stays on top of the fill.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ok ? fillColorOK : fillColor);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(ok ? strokeColorOK : strokeColor);
        canvas.drawPath(path, paint);
    }

    /** The camera view this view lies over, in the same bounds. */
    public void setCameraView(GalleroCameraView cameraView) {
        this.cameraView = cameraView;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }

    public void setStrokeColorOK(int strokeColorOK) {
        this.strokeColorOK = strokeColorOK;
        invalidate();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        invalidate();
    }

    public void setFillColorOK(int fillColorOK) {
        this.fillColorOK = fillColorOK;
        invalidate();
    }
}
