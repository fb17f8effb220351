/*
 * Builds a composite shutter control that inflates a layout with a manual button and an auto
 * button, applies optional theme colors and a manual image, and spins the auto button's two ring
 * images in opposite directions with endless linear animators. showManualButton and showAutoButton
 * swap which button is visible and stop or start the rings. Attach and detach restart or cancel
 * them according to the auto button's visibility. The animators are created at the end of init,
 * after the durations are set, and every later method relies on them existing.
 */
package io.gallero.sdk.ui.camera

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.support.annotation.ColorInt
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import net.syvodor.snap.R

class ShutterButton(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    /**
     * Created in initTakePictureAnimations; any use before init finishes would throw for an
     * uninitialized lateinit property.
     */
    private lateinit var innerAnimator: ObjectAnimator
    private lateinit var outerAnimator: ObjectAnimator

    /**
     * Full-turn periods: the outer ring, at 3600 ms, turns at 100 degrees per second, and the
     * inner ring, at 2500 ms, turns at 144.
     */
    private val TAKE_PICTURE_INNER_DURATION_MS: Int
    private val TAKE_PICTURE_OUTER_DURATION_MS: Int

    init {
        val inflater = LayoutInflater.from(context)
        // Attaching the inflated children to this view lets the findViewById calls below find the
        // button ids.
        inflater.inflate(R.layout.shutter_button, this, true)

        val typedArray = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.ShutterButton,
                0, 0)

        try {
            // Unset attributes leave the layout's own image and colors in place.
            val buttonDrawable: Drawable? = typedArray.getDrawable(R.styleable.ShutterButton_shutterButtonManualImage)
            buttonDrawable?.let { drawable ->
                setManualButtonDrawable(drawable)
            }

            // A result of 0 is treated as unset, so fully transparent black (0x00000000) cannot be
            // applied from XML.
            val shutterButtonManualOuterColor = typedArray.getColor(R.styleable.ShutterButton_shutterButtonManualOuterColor, 0)
            if (shutterButtonManualOuterColor != 0) {
                setShutterButtonManualOuterColor(shutterButtonManualOuterColor)
            }
            val shutterButtonManualInnerColor = typedArray.getColor(R.styleable.ShutterButton_shutterButtonManualInnerColor, 0)
            if (shutterButtonManualInnerColor != 0) {
                setShutterButtonManualInnerColor(shutterButtonManualInnerColor)
            }
            val shutterButtonAutoOuterColor = typedArray.getColor(R.styleable.ShutterButton_shutterButtonAutoOuterColor, 0)
            if (shutterButtonAutoOuterColor != 0) {
                setShutterButtonAutoOuterColor(shutterButtonAutoOuterColor)
            }
            val shutterButtonAutoInnerColor = typedArray.getColor(R.styleable.ShutterButton_shutterButtonAutoInnerColor, 0)
            if (shutterButtonAutoInnerColor != 0) {
                setShutterButtonAutoInnerColor(shutterButtonAutoInnerColor)
            }
        } finally {
            // Sits in finally so the array is recycled even if a setter throws, for example on a
            // background that is not a GradientDrawable.
            typedArray.recycle()
        }

        TAKE_PICTURE_OUTER_DURATION_MS = 3600
        TAKE_PICTURE_INNER_DURATION_MS = 2500
        // Must follow the duration assignments, because the animators read those fields when they
        // are built.
        initTakePictureAnimations()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The rings cancelled at detach turn again while the auto button shows.
        if (findViewById<FrameLayout>(R.id.takePictureAutoBtn).visibility == View.VISIBLE) {
            startAnimation()
        }
    }

    /**
     * One color tints both rotating ring images of the auto button.
     */
    fun setShutterButtonAutoInnerColor(@ColorInt color: Int) {
        findViewById<AppCompatImageView>(R.id.take_picture_auto_outer).setColorFilter(color)
        findViewById<AppCompatImageView>(R.id.take_picture_auto_inner).setColorFilter(color)
    }

    fun setShutterButtonAutoOuterColor(@ColorInt color: Int) {
        val button = findViewById<FrameLayout>(R.id.takePictureAutoBtn)
        // mutate() gives this view its own drawable state, so recoloring does not alter other
        // views that share the background resource.
        val background = (button.background as GradientDrawable).mutate() as GradientDrawable
        background.setColor(color)
    }

    fun setShutterButtonManualInnerColor(@ColorInt color: Int) {
        findViewById<AppCompatImageView>(R.id.take_picture_manual).setColorFilter(color)
    }

    fun setShutterButtonManualOuterColor(@ColorInt color: Int) {
        val button = findViewById<FrameLayout>(R.id.takePictureManualBtn)
        val background = (button.background as GradientDrawable).mutate() as GradientDrawable
        background.setColor(color)
    }

    fun setManualButtonDrawable(drawable: Drawable) {
        findViewById<AppCompatImageView>(R.id.take_picture_manual).setImageDrawable(drawable)
    }

    private fun initTakePictureAnimations() {
        innerAnimator = ObjectAnimator.ofFloat(findViewById<AppCompatImageView>(R.id.take_picture_auto_inner), "rotation", 0f, 360f).apply {
            // -1 equals ValueAnimator.INFINITE. Each RESTART jumps from 360 back to 0, the same
            // angle, so with a linear interpolator the spin shows no seam.
            repeatCount = -1 //infinite
            repeatMode = ValueAnimator.RESTART
            duration = TAKE_PICTURE_INNER_DURATION_MS.toLong()
            interpolator = LinearInterpolator()
        }

        // Runs from 360 to 0, so this ring turns opposite to the inner one.
        outerAnimator = ObjectAnimator.ofFloat(findViewById<AppCompatImageView>(R.id.take_picture_auto_outer), "rotation", 360f, 0f).apply {
            repeatCount = -1 //infinite
            repeatMode = ValueAnimator.RESTART
            duration = TAKE_PICTURE_OUTER_DURATION_MS.toLong()
            interpolator = LinearInterpolator()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The animators are cancelled here to stop them outliving the window.
        if (innerAnimator.isRunning) {
            innerAnimator.cancel()
        }
        if (outerAnimator.isRunning) {
            outerAnimator.cancel()
        }
    }

    private fun startAnimation() {
        innerAnimator.start()
        outerAnimator.start()
    }

    private fun stopAnimation() {
        // cancel leaves each ring at its current angle; the next start begins again from the first
        // value.
        innerAnimator.cancel()
        outerAnimator.cancel()
    }

    fun showManualButton() {
        findViewById<FrameLayout>(R.id.takePictureManualBtn).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.takePictureAutoBtn).visibility = View.GONE
        // The hidden rings halt mid-turn until showAutoButton starts them again.
        stopAnimation()
    }

    fun showAutoButton() {
        findViewById<FrameLayout>(R.id.takePictureManualBtn).visibility = View.GONE
        findViewById<FrameLayout>(R.id.takePictureAutoBtn).visibility = View.VISIBLE
        startAnimation()
    }
}
