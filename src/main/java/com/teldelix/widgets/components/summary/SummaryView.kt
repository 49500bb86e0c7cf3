package com.teldelix.widgets.components.summary

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Summary block of a success screen: the title of its SummaryParams above its lines.
 */
class SummaryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
    }

    fun setContent(summaryParams: SummaryParams) {
        removeAllViews()
        addView(TextView(context).apply { text = summaryParams.title })
        summaryParams.lines.forEach { line -> addView(TextView(context).apply { text = line }) }
    }
}
