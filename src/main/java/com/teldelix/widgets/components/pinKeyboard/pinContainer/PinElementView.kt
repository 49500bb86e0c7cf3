/*
 * Renders one PIN slot as either the typed digit or a circle marker. Construction inflates the
 * slot layout into this view; setText reads showNumber at call time to choose which child shows,
 * so set the flag first. The style property drops the background for TEXT and loads one from the
 * app theme otherwise.
 */
package com.teldelix.widgets.components.pinKeyboard.pinContainer


import es.caixagalicia.activamovil.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

class PinElementView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RelativeLayout(context, attrs, defStyle) {

    private val DEFAULT_STYLE = PinElementStyleView.TEXT
    private var showNumber:Boolean = false

    private var _style: PinElementStyleView = DEFAULT_STYLE
    private var padding: Float = 0f

    fun getShowNumber() = this.showNumber
    fun setShowNumber(_showNumber: Boolean) {
        this.showNumber = _showNumber
    }

    init {
        padding =
            context.resources.getDimension(R.dimen.pin_container_element_lateral_padding_widget)
        LayoutInflater.from(context).inflate(R.layout.layout_pin_element_widget, this, true)

        val circle = findViewById<ImageView>(R.id.pinElementCircle)
        // Starts disabled, the same state setText gives an empty slot when digits are masked.
        circle.isEnabled = false
    }

    var style: PinElementStyleView
        get() = _style
        set(value) {
            _style = value
            if (_style == PinElementStyleView.TEXT) {
                background = null
            } else {
                // Reads the attribute from the AppTheme style resource, not from this view's
                // attrs.
                val ta = context.theme.obtainStyledAttributes(
                    R.style.AppTheme,
                    intArrayOf(R.attr.pin_keyboard_background_widget)
                )
                val resId: Int = ta.getResourceId(0, 0)
                // Only the resource id is needed, so the array is recycled before the drawable is
                // loaded.
                ta.recycle()
                background = ContextCompat.getDrawable(context, resId)

            }
        }

    fun setText(numberText: String?) {

        // With digits shown, null or empty text shows the circle and any other text replaces it.
        if (showNumber) {
        if (numberText == null || numberText == "") {
            findViewById<TextView>(R.id.pinElementText).text = ""

            findViewById<ImageView>(R.id.pinElementCircle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.pinElementText).visibility = View.INVISIBLE
        } else {

            findViewById<TextView>(R.id.pinElementText).text = numberText

            findViewById<ImageView>(R.id.pinElementCircle).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.pinElementText).visibility = View.VISIBLE

        }

        } else {

            // Masked mode: the circle always shows, enabled only when text is non-empty, so "7"
            // enables it and "" leaves it disabled.
            findViewById<TextView>(R.id.pinElementText).text = ""
            findViewById<ImageView>(R.id.pinElementCircle).isEnabled = (numberText != null && numberText != "")
            findViewById<ImageView>(R.id.pinElementCircle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.pinElementText).visibility = View.INVISIBLE

        }

    }

    fun setTextColor(color: Int) {
        findViewById<TextView>(R.id.pinElementText).setTextColor(color)
    }

}
