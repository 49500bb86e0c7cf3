/*
 * A numeric PIN keypad view that inflates its key layout, collects the keys into one list, and
 * reports each press to a listener as an integer. Public properties restyle the already-inflated
 * views whenever they are assigned: key tint, text colour, typeface, keys-container width, and
 * whether the delete key appears as text or as an icon. Presses arrive through onClick, which
 * reads a tag from the clicked view, and they are forwarded only once setOnKeyPressedListener has
 * supplied a listener.
 */
package com.teldelix.widgets.components.pinKeyboard.keyboard

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import widgets.R
import android.content.Context
import com.elroro.coreui.widgets.pinkeyboard.PinKeyboardListener

class PinKeyboardView @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private val defaultPinDeleteButtonStyle = PinDeleteButtonStyle.ICON

    private val defaultPinContainerButtonsStyle = KeyboardLayoutWidth.CONTAINED

    /**
     * Filled in init right after inflation, before any property setter can run; it also holds both
     * delete views, so tint and listener reach them too.
     */
    private var buttons: List<View>
    private var listener: PinKeyboardListener? = null

    /**
     * Holds a colour resource id, not a colour int, and the setter resolves it against the current
     * theme on every assignment.
     */
    var buttonsColor = R.color.white
        set(value) {
            field = value
            buttons.forEach { it.backgroundTintList = ColorStateList.valueOf(ResourcesCompat.getColor(resources, field, context.theme)) }
        }

    var layoutWidth = defaultPinContainerButtonsStyle
        set(value) {
            field = value
            val keysContainer = findViewById<ConstraintLayout>(R.id.keysContainer)
            val params = keysContainer.layoutParams as ConstraintLayout.LayoutParams
            // For example, MATCH_PARENT stretches the keys container to the parent's width, while
            // CONTAINED converts the pin_container_buttons dimension to whole pixels.
            if (field == KeyboardLayoutWidth.MATCH_PARENT) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                params.width = resources.getDimension(R.dimen.pin_container_buttons).toInt()
            }
            findViewById<ConstraintLayout>(R.id.keysContainer).layoutParams = params
        }

    var pinDeleteButtonStyle = defaultPinDeleteButtonStyle
        set(value) {
            field = value
            // The setter hides the unused delete view with INVISIBLE, so it keeps its space, while
            // prepareKeys uses GONE.
            if (value == PinDeleteButtonStyle.TEXT) {
                findViewById<TextView>(R.id.ibtTextPinKeyBack).visibility = VISIBLE
                findViewById<ImageButton>(R.id.ibImagePinKeyBack).visibility = View.INVISIBLE
            } else {
                findViewById<TextView>(R.id.ibtTextPinKeyBack).visibility = View.INVISIBLE
                findViewById<ImageButton>(R.id.ibImagePinKeyBack).visibility = VISIBLE
            }
        }

    var textColor = Color.BLACK
        set(value) {
            field = value
            // Button is a subclass of TextView, so the digit keys and the text delete key change
            // colour, but the ImageButton is skipped.
            buttons.forEach { if (it is TextView) it.setTextColor(field) }
        }

    var font: Typeface? = Typeface.create("sans-serif", Typeface.NORMAL)
        set(value) {
            field = value
            // Assigning null stores null but leaves the typefaces already on the keys unchanged.
            if (value != null) {
                buttons.forEach { if (it is TextView) it.typeface = field }
            }
        }

    init {
        // Inflation has to come first, because every findViewById below and in the setters needs
        // these children.
        View.inflate(context, R.layout.fragment_pin_keyboard_widget, this)
        buttons = mutableListOf(
                findViewById<Button>(R.id.ibPinKey00),
                findViewById<Button>(R.id.ibPinKey01),
                findViewById<Button>(R.id.ibPinKey02),
                findViewById<Button>(R.id.ibPinKey03),
                findViewById<Button>(R.id.ibPinKey04),
                findViewById<Button>(R.id.ibPinKey05),
                findViewById<Button>(R.id.ibPinKey06),
                findViewById<Button>(R.id.ibPinKey07),
                findViewById<Button>(R.id.ibPinKey08),
                findViewById<Button>(R.id.ibPinKey09),
                findViewById<Button>(R.id.ibPinKey00),
                findViewById<TextView>(R.id.ibtTextPinKeyBack),
                findViewById<ImageButton>(R.id.ibImagePinKeyBack)
        )
        // The property setters do not run during construction, so prepareKeys applies the default
        // ICON style itself, leaving the text delete key GONE.
        prepareKeys()
    }


    private fun prepareKeys() {
        buttons.forEach {
            it.setOnClickListener(this)
        }
        if (pinDeleteButtonStyle == PinDeleteButtonStyle.TEXT) {
            findViewById<TextView>(R.id.ibtTextPinKeyBack).visibility = VISIBLE
            findViewById<ImageButton>(R.id.ibImagePinKeyBack).visibility = GONE
        } else if (pinDeleteButtonStyle == PinDeleteButtonStyle.ICON) {
            findViewById<ImageButton>(R.id.ibImagePinKeyBack).visibility = VISIBLE
            findViewById<TextView>(R.id.ibtTextPinKeyBack).visibility = GONE
        }
    }

    override fun onClick(v: View?) {
        // A view with no tag is ignored; a tag of "7" becomes keyPressed(7), and a tag that is not
        // numeric makes toInt throw a NumberFormatException.
        if (v != null && v.tag != null) {
            // Each key carries its digit as a String tag
            val key = (v.tag as String).toInt()
            // If no listener has been set, the press is dropped.
            listener?.keyPressed(key)
        }
    }

    fun setOnKeyPressedListener(listener: PinKeyboardListener) {
        this.listener = listener
    }

}
