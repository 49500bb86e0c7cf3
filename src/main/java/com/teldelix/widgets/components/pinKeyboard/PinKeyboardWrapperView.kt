/*
 * Combines a PIN keyboard and a PIN container in one ConstraintLayout, configured from XML
 * attributes or property setters. Inflation in init links the keyboard's key presses to the
 * container. Each setter then pushes its value onto the inflated child views. Keyboard style
 * switches several keyboard and indicator looks at once, while limit, split and container type go
 * straight to the container.
 */
package com.teldelix.widgets.components.pinKeyboard

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.teldelix.widgets.R
import com.teldelix.widgets.components.pinKeyboard.keyboard.KeyboardLayoutWidth
import com.teldelix.widgets.components.pinKeyboard.keyboard.PinDeleteButtonStyle
import com.elroro.coreui.widgets.pincontainer.PinCompleteListener
import com.teldelix.widgets.components.pinKeyboard.pinContainer.PinContainerView
import com.teldelix.widgets.utils.ColorUtils
import com.teldelix.widgets.utils.withStyledAttributes
import kotlinx.android.synthetic.main.pin_keyboard_view_widget.view.*

class PinKeyboardWrapperView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val defaultPinLimit: Int = 4
    private val defaultPinSplit: Boolean = false
    private val defaultPinContainerType: PinContainerType = PinContainerType.PIN
    private val defaultKeyboardStyle: KeyboardWrapperStyle = KeyboardWrapperStyle.FLAT

    // Looked up on first access; the first access, in init, comes after inflate, so the child view
    // is already attached.
    val pinContainer by lazy { findViewById<PinContainerView>(R.id.pinContainer) }

    // The initializer does not run the setter, so the children keep the layout's own look until a
    // style is assigned from XML or code.
    var keyboardStyle: KeyboardWrapperStyle = defaultKeyboardStyle
        set(value) {
            field = value
            if (value == KeyboardWrapperStyle.MINIMAL) {
                pinKeyboard.buttonsColor = R.color.white
                pinKeyboard.layoutWidth = KeyboardLayoutWidth.CONTAINED
                pinKeyboard.textColor = Color.BLACK
                pinKeyboard.font = Typeface.create("sans-serif-thin", Typeface.NORMAL)
                pinKeyboard.pinDeleteButtonStyle = PinDeleteButtonStyle.ICON
                pinContainer.indicatorStyle = PinContainerView.IndicatorStyle.FILLED
                // The spacer above the container shows only in the MINIMAL style.
                pinTopSpace.visibility = View.VISIBLE
            } else {
                pinKeyboard.buttonsColor = R.color.braroto_gray_xxlight
                pinKeyboard.layoutWidth = KeyboardLayoutWidth.MATCH_PARENT
                pinKeyboard.textColor = ColorUtils.getTextColor(context)
                (pinKeyboard.findViewById<TextView>(R.id.ibtTextPinKeyBack))
                    .setTextColor(ContextCompat.getColor(context, R.color.braroto_black))
                pinKeyboard.font = Typeface.create("sans-serif", Typeface.NORMAL)
                pinKeyboard.pinDeleteButtonStyle = PinDeleteButtonStyle.TEXT
                pinContainer.indicatorStyle = PinContainerView.IndicatorStyle.STROKED
                pinTopSpace.visibility = View.GONE
            }
        }

    var onCompleteListener: PinCompleteListener? = null
        set(value) {
            field = value
            // Assigning null stores null here but leaves the container's existing listener in
            // place.
            value?.let { pinContainer.setPinCompleteListener(it) }
        }

    var pinLimit: Int = defaultPinLimit
        set(value) {
            field = value
            pinContainer.limit = value
        }

    var pinSplit: Boolean = defaultPinSplit
        set(value) {
            field = value
            pinContainer.split = value
        }

    var pinContainerType: PinContainerType = defaultPinContainerType
        set(value) {
            field = value
            // The container receives the ordinal, so PIN is 0, NUMBERS is 1 and FREENUMBERS is 2.
            pinContainer.containerType = value.ordinal
        }

    init {
        inflate(context, R.layout.pin_keyboard_view_widget, this)
        // Keys pressed on the keyboard are forwarded to the PIN container
        pinKeyboard.setOnKeyPressedListener(pinContainer)
        // Without attributes, as when built from code, no setter runs and the children keep their
        // layout values.
        if (attrs != null) {
            context.withStyledAttributes(attrs, R.styleable.PinKeyboardWrapperView) {
                // The XML integer indexes values(): 0 gives MINIMAL and 1 gives FLAT, the default;
                // any other integer throws ArrayIndexOutOfBoundsException.
                keyboardStyle =
                        KeyboardWrapperStyle.values()[getInt(R.styleable.PinKeyboardWrapperView_keyboardStyle,
                            defaultKeyboardStyle.ordinal)]
                pinLimit = getInt(R.styleable.PinKeyboardWrapperView_limit, defaultPinLimit)
                pinSplit = getBoolean(R.styleable.PinKeyboardWrapperView_split, defaultPinSplit)
                pinContainerType = PinContainerType.values()[getInt(R.styleable.PinKeyboardWrapperView_containerType,
                    defaultPinContainerType.ordinal)]
            }
        }
    }

    // Declaration order matters because XML integers and ordinals map to entries by position.
    enum class KeyboardWrapperStyle {
        MINIMAL,
        FLAT
    }

    // The position of each entry is both the XML attribute value and the integer passed to the
    // container.
    enum class PinContainerType {
        PIN,
        NUMBERS,
        FREENUMBERS
    }
}
