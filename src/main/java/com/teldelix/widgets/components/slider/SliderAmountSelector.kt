/*
 * Maps a SeekBar's integer progress onto amounts: progress p stands for startAmount plus p times
 * gapAmount, capped at endAmount. The text above the bar shows that amount, formatted for the
 * locale and followed by the currency. Changing start, end or gap calls refreshAmount, which
 * recomputes the step count and moves the bar. The bar's callback then sets currentAmount and
 * tells the listener only when the user moved the bar.
 */
package com.teldelix.widgets.components.slider

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.teldelix.widgets.utils.formatAmount
import java.util.Locale

/**
 * Slider over whole amounts from the start amount to the end amount in steps of the gap amount;
 * the chosen amount is shown above it with its currency.
 */
class SliderAmountSelector @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val amountText = TextView(context)
    private val seekBar = SeekBar(context)
    private var startAmount = 0
    private var endAmount = 0
    private var gapAmount = 1
    private var currentAmount = 0
    private var currency = ""
    private var localeFormat: Locale? = null
    private var listener: OnSliderValueChangedListener? = null

    init {
        orientation = VERTICAL
        addView(amountText)
        addView(seekBar)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The cap matters when the range is not a whole number of gaps. With start 0, end
                // 25 and gap 10 the max is 3; progress 3 would be 30, so 25 is shown.
                currentAmount = minOf(startAmount + progress * gapAmount, endAmount)
                showAmount()
                if (fromUser) listener?.onSliderValueChanged(currentAmount)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    fun setStartAmount(amount: Int) {
        startAmount = amount
        refreshAmount()
    }

    fun setEndAmount(amount: Int) {
        endAmount = amount
        refreshAmount()
    }

    fun setGapAmount(amount: Int) {
        // A gap of zero or less becomes 1, which keeps the divisions in refreshAmount from
        // dividing by zero.
        gapAmount = if (amount > 0) amount else 1
        refreshAmount()
    }

    fun setCurrencyAmount(currency: String) {
        this.currency = currency
        showAmount()
    }

    fun setLocaleFormat(locale: Locale?) {
        localeFormat = locale
        showAmount()
    }

    fun setOnSliderValueChanged(listener: OnSliderValueChangedListener) {
        this.listener = listener
    }

    fun setCurrentAmount(amount: Int) {
        // Only stores the value; the bar and the text follow on the next refreshAmount, which also
        // clamps it.
        currentAmount = amount
    }

    fun getCurrentAmount(): Int = currentAmount

    /**
     * Puts the slider on the current amount, kept within start and end.
     */
    fun refreshAmount() {
        // Steps round up so that the last step reaches endAmount; when end is at or below start
        // there are no steps and the bar's max is 0.
        val steps = if (endAmount > startAmount) (endAmount - startAmount + gapAmount - 1) / gapAmount else 0
        currentAmount = currentAmount.coerceIn(startAmount, maxOf(startAmount, endAmount))
        seekBar.max = steps
        // Progress rounds up too: amount 14 with start 0 and gap 10 puts the bar at 2. Setting
        // progress may fire onProgressChanged, which then sets currentAmount to that step's
        // amount, 20 here. fromUser is false in that call, so the listener is not told.
        seekBar.progress = (currentAmount - startAmount + gapAmount - 1) / gapAmount
        showAmount()
    }

    private fun showAmount() {
        // trim drops the trailing space when the currency is empty.
        amountText.text = "${formatAmount(currentAmount, localeFormat)} $currency".trim()
    }

    interface OnSliderValueChangedListener {
        /**
         * Receives currentAmount, the amount itself rather than a step number.
         */
        fun onSliderValueChanged(index: Int)
    }
}
