/*
 * Maps a polygon held as 0..1 fractions of the drawn image onto view pixels through imageBounds(),
 * which drawing and touch handling both use, so the polygon follows the image at any scale or
 * padding. Setters copy points in and getPolygon copies them out, while a drag moves the view's
 * own PointF objects in place. A touch down picks what to drag, each move shifts it by the change
 * since the previous event, and any other action ends the drag. The magnifier, when set, is shown
 * the first dragged corner.
 */
package net.syvodor.snap.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.syvodor.snap.lib.detector.Line;

/**
 * Shows an image with a four-cornered polygon over it, in 0..1 image coordinates, that the user
 * edits by dragging a corner, or an edge by its middle. An edge lying on one of the detected lines
 * is drawn in the on-line colour. The image turns a quarter clockwise, animated, on
 * rotateClockwise().
 */
public class EditPolygonImageView extends ImageView {
    /**
     * Grab reach in dp; onTouchEvent divides it by the shorter side of the image bounds in pixels
     * to compare it with 0..1 distances. Example: 32 dp at density 2 over an image 640 px on its
     * shorter side gives 64 / 640 = 0.1.
     */
    private static final float TOUCH_RADIUS_DP = 32;
    /**
     * Largest distance, in 0..1 image units, at which a corner still counts as lying on a detected
     * line.
     */
    private static final float ON_LINE_DISTANCE = 0.02f;
    private static final long ROTATION_MILLIS = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<PointF> polygon = new ArrayList<>();
    private final List<Line> lines = new ArrayList<>();
    private int edgeColor = Color.WHITE;
    private int edgeColorOnLine = Color.GREEN;
    private int edgeWidth = 3;
    // The corners a touch moves: one corner, or the two ends of an edge.
    private final List<PointF> dragged = new ArrayList<>();
    private final PointF lastTouch = new PointF();
    private EditPolygonAnimationEndListener animationEndListener;
    MagnifierView magnifier;

    public EditPolygonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * New PointF objects go out, so a caller changing them does not move the drawn polygon.
     */
    public List<PointF> getPolygon() {
        final List<PointF> copy = new ArrayList<>();
        for (PointF point : polygon) {
            copy.add(new PointF(point.x, point.y));
        }
        return copy;
    }

    /**
     * Any number of points is accepted, but drawing and touch handling act only on exactly four.
     */
    public void setPolygon(List<PointF> polygon) {
        this.polygon.clear();
        for (PointF point : polygon) {
            this.polygon.add(new PointF(point.x, point.y));
        }
        invalidate();
    }

    /**
     * Both directions share one list because onLine tests every line the same way.
     */
    public void setLines(List<Line> horizontal, List<Line> vertical) {
        lines.clear();
        lines.addAll(horizontal);
        lines.addAll(vertical);
        invalidate();
    }

    public void setEdgeColor(int edgeColor) {
        this.edgeColor = edgeColor;
        invalidate();
    }

    public void setEdgeColorOnLine(int edgeColorOnLine) {
        this.edgeColorOnLine = edgeColorOnLine;
        invalidate();
    }

    public void setEdgeWidth(int edgeWidth) {
        this.edgeWidth = edgeWidth;
        invalidate();
    }

    public void setEditPolygonAnimationEndListener(EditPolygonAnimationEndListener animationEndListener) {
        this.animationEndListener = animationEndListener;
    }

    /**
     * Turns the view a quarter clockwise, scaled so that the turned image still fits.
     */
    public void rotateClockwise() {
        final float rotation = getRotation() + 90;
        // Example: a 1000 x 500 view turned to 90 degrees gets scale 500 / 1000 = 0.5 so the
        // turned image fits; at 180 it goes back to 1. A view not yet measured keeps scale 1,
        // which also avoids dividing by zero.
        final float scale = rotation % 180 == 0 || getWidth() == 0 || getHeight() == 0
                ? 1 : Math.min(getWidth(), getHeight()) / (float) Math.max(getWidth(), getHeight());
        animate().rotation(rotation).scaleX(scale).scaleY(scale).setDuration(ROTATION_MILLIS).withEndAction(() -> {
            if (animationEndListener != null) {
                animationEndListener.onAnimationEnded();
            }
        });
    }

    /** Where the image is drawn in the view. */
    RectF imageBounds() {
        final RectF bounds = new RectF();
        if (getDrawable() != null) {
            // The drawable's bounds are mapped through the image matrix, which the FIT_CENTER
            // scale type sets up, then moved by the padding; with no drawable the rect stays empty
            // and touches are refused.
            bounds.set(getDrawable().getBounds());
            getImageMatrix().mapRect(bounds);
            bounds.offset(getPaddingLeft(), getPaddingTop());
        }
        return bounds;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (polygon.size() != 4) {
            return;
        }
        final RectF bounds = imageBounds();
        paint.setStrokeWidth(edgeWidth);
        // Edge i runs from corner i to corner i + 1, wrapping from 3 back to 0, and the dot is
        // drawn at its first corner, so each corner gets one dot.
        for (int i = 0; i < 4; i++) {
            final PointF a = polygon.get(i);
            final PointF b = polygon.get((i + 1) % 4);
            paint.setColor(onLine(a, b) ? edgeColorOnLine : edgeColor);
            canvas.drawLine(bounds.left + a.x * bounds.width(), bounds.top + a.y * bounds.height(),
                    bounds.left + b.x * bounds.width(), bounds.top + b.y * bounds.height(), paint);
            canvas.drawCircle(bounds.left + a.x * bounds.width(), bounds.top + a.y * bounds.height(), edgeWidth * 3, paint);
        }
    }

    // Whether both ends of the edge lie close to one of the detected lines.
    private boolean onLine(PointF a, PointF b) {
        for (Line line : lines) {
            if (distance(a, line) < ON_LINE_DISTANCE && distance(b, line) < ON_LINE_DISTANCE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Perpendicular distance to the infinite line through start and end, as a cross product over
     * the length. Example: line (0, 0.5) to (1, 0.5) and point (0.3, 0.51) give |0 * 0.3 - 1 *
     * 0.01| / 1 = 0.01, below 0.02; a zero-length line falls back to the distance to its start.
     */
    private static float distance(PointF p, Line line) {
        final float dx = line.end.x - line.start.x;
        final float dy = line.end.y - line.start.y;
        final float length = (float) Math.hypot(dx, dy);
        if (length == 0) {
            return (float) Math.hypot(p.x - line.start.x, p.y - line.start.y);
        }
        return Math.abs(dy * (p.x - line.start.x) - dx * (p.y - line.start.y)) / length;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final RectF bounds = imageBounds();
        if (polygon.size() != 4 || bounds.isEmpty()) {
            return false;
        }
        // A touch beyond the image gives fractions outside 0..1; clamp keeps the corners inside.
        final float x = (event.getX() - bounds.left) / bounds.width();
        final float y = (event.getY() - bounds.top) / bounds.height();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                grab(x, y, TOUCH_RADIUS_DP * getResources().getDisplayMetrics().density / Math.min(bounds.width(), bounds.height()));
                break;
            case MotionEvent.ACTION_MOVE:
                for (PointF point : dragged) {
                    // Moving by the change since the last event, not to the touch point, stops a
                    // corner grabbed off-centre from jumping; both ends of an edge shift alike,
                    // each clamped on its own.
                    point.set(clamp(point.x + x - lastTouch.x), clamp(point.y + y - lastTouch.y));
                }
                break;
            // Up, cancel and every other action end the drag.
            default:
                dragged.clear();
        }
        lastTouch.set(x, y);
        if (magnifier != null) {
            magnifier.show(dragged.isEmpty() ? null : dragged.get(0));
        }
        invalidate();
        // A down that grabs nothing is not consumed, so the rest of that gesture goes elsewhere.
        return !dragged.isEmpty();
    }

    // Takes the corner nearest to the touch, else the edge whose middle is nearest, within reach.
    private void grab(float x, float y, float reach) {
        dragged.clear();
        // Starting at reach lets only corners strictly within it qualify; each nearer corner
        // replaces the last.
        float nearest = reach;
        for (int i = 0; i < 4; i++) {
            final PointF corner = polygon.get(i);
            final float distance = (float) Math.hypot(corner.x - x, corner.y - y);
            if (distance < nearest) {
                nearest = distance;
                dragged.clear();
                dragged.add(corner);
            }
        }
        // Edges are tried only when no corner was taken, and the first one in order whose middle
        // is within reach ends the loop.
        for (int i = 0; i < 4 && dragged.isEmpty(); i++) {
            final PointF a = polygon.get(i);
            final PointF b = polygon.get((i + 1) % 4);
            if (Math.hypot((a.x + b.x) / 2 - x, (a.y + b.y) / 2 - y) < reach) {
                Collections.addAll(dragged, a, b);
            }
        }
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }

    public interface EditPolygonAnimationEndListener {
        void onAnimationEnded();
    }
}
