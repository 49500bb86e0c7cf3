/*
 * A card that inflates a success layout into itself and forwards summary parameters to the
 * SummaryView inside it.
 */
package com.teldelix.widgets.components.success

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.cardview.widget.CardView
import com.teldelix.widgets.components.summary.SummaryParams
import com.teldelix.widgets.components.summary.SummaryView
import resources.R

class SummarySuccessView(
	context: Context,
	attrs: AttributeSet? = null
) : CardView(context, attrs) {

	init {
		View.inflate(context, R.layout.success_summary_item, this)
	}

	/**
	 * The child is looked up on every call, so this relies on the inflated layout containing a
	 * SummaryView with id summary.
	 */
	fun setContent(summaryParams: SummaryParams) = findViewById<SummaryView>(R.id.summary).setContent(summaryParams)

}
