/*
 * Shows a card whose slider and plus/minus buttons step through a list of string pairs. It
 * displays the second string of the selected pair and passes the whole pair to a listener.
 * setSliderValues must run first, because it sets the slider range. The buttons only move the seek
 * bar's progress, so every change ends in the seek bar's change callback.
 */
package com.teldelix.widgets.components.slider

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.cardview.widget.CardView
import com.teldelix.widgets.R

class SliderSelector @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.style.Theme
): CardView(context, attrs, defStyleAttr) {
    /**
     * Mirrors the seek bar's progress; both the button methods and the change callback keep it in
     * step.
     */
    private var currentIndex = 0
    private var sliderValues: List<Pair<String, String>> = emptyList()
    private var onSliderValueChangedListener: OnSliderValueChangedListener? = null

    init {
        inflate(context, R.layout.slider_selector, this)
        this.radius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 12F, resources.displayMetrics
        )
        val padding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 16F, resources.displayMetrics
        ).toInt()
        this.setContentPadding(padding, padding, padding, padding)

        this.cardElevation = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8F,
            resources.displayMetrics
        )

        setListeners()
    }

    private fun setListeners() {
        findViewById<ImageView>(R.id.moreButton).setOnClickListener {
            increaseValue()
        }
        findViewById<ImageView>(R.id.lessButton).setOnClickListener {
            decreaseValue()
        }
        findViewById<AppCompatSeekBar>(R.id.slider)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // progress is used directly as a list index, which stays in range because
                    // setSliderValues sets max to the last index.
                    findViewById<TextView>(R.id.currentOptionName).text = sliderValues[progress].second
                    onSliderValueChangedListener?.onSliderValueChanged(sliderValues[progress])
                    currentIndex = progress
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                override fun onStopTrackingTouch(seekBar: SeekBar?) {}

            })
    }

    fun setHeaderText(text: String) {
        findViewById<TextView>(R.id.tvHeader).text = text
    }

    /**
     * values must be non-empty, since entry 0 is read at once. For three values max becomes 2, so
     * progress runs from 0 to 2. The label is also set directly here, because resetting a progress
     * that is already 0 need not fire the change callback.
     */
    fun setSliderValues(values: List<Pair<String, String>>) {
        sliderValues = values
        findViewById<AppCompatSeekBar>(R.id.slider).max = sliderValues.size - 1
        findViewById<AppCompatSeekBar>(R.id.slider).progress = 0
        currentIndex = 0
        findViewById<TextView>(R.id.currentOptionName).text = sliderValues[0].second
    }

    fun setOnSliderValueChangedListener(listener: OnSliderValueChangedListener) {
        this.onSliderValueChangedListener = listener
    }

    fun increaseValue() {
        // Increments before assigning: index 1 with max 2 becomes 2, and the callback then reports
        // the third entry. At max the call does nothing.
        if (currentIndex < findViewById<AppCompatSeekBar>(R.id.slider).max) {
            findViewById<AppCompatSeekBar>(R.id.slider).progress = ++currentIndex
        }
    }

    fun decreaseValue() {
        if (currentIndex > 0) {
            findViewById<AppCompatSeekBar>(R.id.slider).progress = --currentIndex
        }
    }

    interface OnSliderValueChangedListener {
        fun onSliderValueChanged(value: Pair<String, String>)
    }
}
