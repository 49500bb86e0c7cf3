/*
 * Shows two stacked text lines, each made of a label, an amount and the currency. The upper line
 * shows newLimit and the lower one maxLimit, both formatted with the optional locale. Every setter
 * except setPreviousLimit refreshes both lines through show.
 */
package com.teldelix.widgets.components.slider

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.teldelix.widgets.utils.formatAmount
import java.util.Locale

/**
 * Shows the new limit (dynamic label) against the maximum limit (static label); updateLimit moves
 * the new limit, which starts above the previous one.
 */
class SliderLimitRange @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val dynamicText = TextView(context)
    private val staticText = TextView(context)
    private var previousLimit = 0
    private var newLimit = 0
    private var maxLimit = 0
    private var currency = ""
    private var dynamicLabel = ""
    private var staticLabel = ""
    private var localeFormat: Locale? = null

    init {
        orientation = VERTICAL
        addView(dynamicText)
        addView(staticText)
    }

    fun setPreviousLimit(limit: Int) {
        previousLimit = limit
    }

    fun setNewLimit(limit: Int) {
        newLimit = limit
        show()
    }

    fun setMaxLimit(limit: Int) {
        maxLimit = limit
        show()
    }

    fun setCurrency(currency: String) {
        this.currency = currency
        show()
    }

    fun setStaticLabel(label: String) {
        staticLabel = label
        show()
    }

    fun setDynamicLabel(label: String) {
        dynamicLabel = label
        show()
    }

    fun setLocaleFormat(locale: Locale?) {
        localeFormat = locale
        show()
    }

    /**
     * Does the same as setNewLimit: it stores the value and redraws both lines.
     */
    fun updateLimit(limit: Int) {
        newLimit = limit
        show()
    }

    private fun show() {
        // trim removes the edge space left by an empty label or an empty currency. With an empty
        // label, only the amount and the currency remain, with no leading space.
        dynamicText.text = "$dynamicLabel ${formatAmount(newLimit, localeFormat)} $currency".trim()
        staticText.text = "$staticLabel ${formatAmount(maxLimit, localeFormat)} $currency".trim()
    }
}
