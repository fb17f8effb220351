package io.gallero.sdk.ui.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * A tool button's title. It takes the checked state of the CheckableFrameLayout it sits in
 * (duplicateParentState), so a text colour per state shows it.
 */
class CheckableTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs)
