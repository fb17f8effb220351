package io.gallero.sdk.ui.utils

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import android.widget.ImageView

/**
 * An icon with a checked state, tinted by a colour per state.
 */
class CheckableImageButton(context: Context, attrs: AttributeSet?) : ImageView(context, attrs), Checkable {
    private var checked = false

    override fun isChecked() = checked

    override fun setChecked(checked: Boolean) {
        if (this.checked != checked) {
            this.checked = checked
            refreshDrawableState()
        }
    }

    override fun toggle() = setChecked(!checked)

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val state = super.onCreateDrawableState(extraSpace + 1)
        return if (checked) View.mergeDrawableStates(state, CHECKED) else state
    }

    fun setColorFilter(colors: ColorStateList) {
        imageTintList = colors
    }
}
