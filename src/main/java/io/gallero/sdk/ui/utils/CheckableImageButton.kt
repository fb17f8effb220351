package io.gallero.sdk.ui.utils

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ImageView

/**
 * A tool button's icon. It takes the checked state of the CheckableFrameLayout it sits in
 * (duplicateParentState) and is tinted by a colour per state.
 */
class CheckableImageButton(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {
    fun setColorFilter(colors: ColorStateList) {
        imageTintList = colors
    }
}
