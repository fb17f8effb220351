/*
 * Draws an enlarged circle of an EditPolygonImageView's bitmap around one corner point, with a
 * white cross on that point. setupMagnifier must run before anything is shown: it stores the image
 * view here and sets the image view's magnifier field to this view. show stores the corner,
 * switches visibility and requests a redraw. onDraw then reads the image view's drawable and
 * imageBounds, builds a matrix that places the corner at the circle's centre, and paints the
 * bitmap through a BitmapShader.
 */
package net.syvodor.snap.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * While a corner of an EditPolygonImageView is dragged, shows the image around that corner
 * enlarged ZOOM times in a circle, with a cross on the corner.
 */
public class MagnifierView extends View {
    private static final float ZOOM = 2;

    private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private EditPolygonImageView imageView;
    /**
     * Null while no corner is shown; onDraw then draws nothing.
     */
    private PointF corner;

    public MagnifierView(Context context, AttributeSet attrs) {
        super(context, attrs);
        crossPaint.setColor(Color.WHITE);
        crossPaint.setStrokeWidth(2);
        setVisibility(GONE);
    }

    public void setupMagnifier(EditPolygonImageView editPolygonImageView) {
        imageView = editPolygonImageView;
        imageView.magnifier = this;
    }

    /** Shows the area around the corner (in 0..1 image coordinates), or hides it for null. */
    void show(PointF corner) {
        this.corner = corner;
        setVisibility(corner == null ? GONE : VISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn when no corner is set or when the image view's drawable is not a
        // BitmapDrawable, since the shader needs a Bitmap.
        if (corner == null || !(imageView.getDrawable() instanceof BitmapDrawable)) {
            return;
        }
        final Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        final RectF bounds = imageView.imageBounds();
        // Bitmap pixels are first scaled to the size the image view shows them at, then doubled:
        // 500 px on screen for a 1000 px wide bitmap gives 2 * 500 / 1000 = 1.
        final float scale = ZOOM * bounds.width() / bitmap.getWidth();
        // The smaller side sets the radius, so the circle always fits in the view; it sits at
        // (radius, radius).
        final float radius = Math.min(getWidth(), getHeight()) / 2f;
        matrix.setScale(scale, scale);
        // The corner's bitmap pixel is moved onto the centre: corner.x 0.5 on a 1000 px bitmap at
        // scale 1 with radius 100 gives 100 - 500 = -400, so pixel 500 lands at x = 100.
        matrix.postTranslate(radius - corner.x * bitmap.getWidth() * scale, radius - corner.y * bitmap.getHeight() * scale);
        // CLAMP repeats the edge pixels, so the circle stays filled when the corner lies near the
        // image border.
        final BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        imagePaint.setShader(shader);
        canvas.drawCircle(radius, radius, radius, imagePaint);
        canvas.drawLine(radius - 10, radius, radius + 10, radius, crossPaint);
        canvas.drawLine(radius, radius - 10, radius, radius + 10, crossPaint);
    }
}
