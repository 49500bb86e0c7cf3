/*
 * Inflates SelectorTwoDatesCalendarBinding into this FrameLayout when the view is constructed. The
 * binding property then gives callers direct access to the inflated views.
 */
package com.teldelix.widgets.components.selector

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.databinding.layout.SelectorTwoDatesCalendarBinding

/**
 * Selector widget that shows its layout through SelectorTwoDatesCalendarBinding.
 */
class SelectorTwoDatesCalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val binding: SelectorTwoDatesCalendarBinding = SelectorTwoDatesCalendarBinding.inflate(LayoutInflater.from(context), this, true)
}
