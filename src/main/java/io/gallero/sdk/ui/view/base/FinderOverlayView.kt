/*
 * Draws a colored overlay above its children with a transparent rounded window and a stroked
 * border. The overlay is rendered once into an offscreen bitmap by createWindowFrame and drawn in
 * dispatchDraw; onLayout and every setter drop that bitmap, so the next draw rebuilds it with the
 * current size and colors.
 */
package io.gallero.sdk.ui.view.base

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.FrameLayout
import io.gallero.sdk.R

class FinderOverlayView(context: Context?, attrs: AttributeSet?)
    : FrameLayout(context, attrs) {
    /**
     * The colors and the width start at -1 and keep that value only when no context is given;
     * otherwise init fills them from the theme and resources.
     */
    private var overlayColor = -1
    private var strokeColor = -1
    private var strokeWidth = -1f

    private var bitmap: Bitmap? = null

    init {
        if (context != null) {
            // Each attribute is read into its own styled array, which is recycled in finally even
            // if the color lookup throws.
            context.obtainStyledAttributes(intArrayOf(R.attr.mrz_camera_overlay_color)).apply {
                try {
                    overlayColor = ContextCompat.getColor(
                            context,
                            getResourceId(0, 0)
                    )
                } finally {
                    recycle()
                }
            }
            context.obtainStyledAttributes(intArrayOf(R.attr.mrz_camera_overlay_stroke_color)).apply {
                try {
                    strokeColor = ContextCompat.getColor(
                            context,
                            getResourceId(0, 0)
                    )
                } finally {
                    recycle()
                }
            }

            strokeWidth = context.resources.getDimensionPixelSize(R.dimen.mrz_finder_stoke_width).toFloat()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Built once per layout or setter call at the view's size, then reused each frame. It is
        // drawn after the children, so it covers them.
        if (bitmap == null) {
            createWindowFrame()
        }
        canvas.drawBitmap(bitmap, 0f, 0f, null)
    }

    private fun createWindowFrame() {
        val halfStrokeWidth = strokeWidth / 2

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        val osCanvas = Canvas(bitmap)
        val outerRect = RectF(0f, 0f, width.toFloat(), height.toFloat())

        // fill
        val overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        overlayPaint.color = overlayColor
        osCanvas.drawRect(outerRect, overlayPaint)

        // transparent
        overlayPaint.color = 0
        // SRC_OUT keeps the source only where the destination is empty, so drawing the transparent
        // color over the filled area clears those pixels to full transparency.
        overlayPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)

        // inner window
        val radius = resources.getDimensionPixelSize(R.dimen.mrz_finder_corner_radius).toFloat()
        // Inset by half the stroke so the centered stroke stays inside the bitmap: with width 4
        // the inner rect starts at 2, and the stroke covers 0 to 4.
        val innerRect = RectF(halfStrokeWidth, halfStrokeWidth, width.toFloat() - halfStrokeWidth, height.toFloat() - halfStrokeWidth)
        osCanvas.drawRoundRect(innerRect, radius, radius, overlayPaint)

        val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = strokeColor
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            strokeWidth = this@FinderOverlayView.strokeWidth
        }


        // Drawn with a normal paint after the clearing step, so the border straddles the window
        // edge, half over the overlay and half over the cleared area.
        osCanvas.drawRoundRect(innerRect, radius, radius, strokePaint)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The size may have changed, so the cached bitmap is dropped and rebuilt at the new width
        // and height on the next draw.
        bitmap = null
    }

    fun setOverlayColor(color: Int) {
        overlayColor = color
        bitmap = null
        invalidate()
    }

    fun setStrokeColor(color: Int) {
        strokeColor = color
        bitmap = null
        invalidate()
    }

    fun setStrokeWidth(width: Int) {
        strokeWidth = width.toFloat()
        bitmap = null
        invalidate()
    }

    override fun isInEditMode(): Boolean {
        return true
    }
}
