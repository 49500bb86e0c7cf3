/*
 * Shows a PIN being typed as a row of PinElement slots, or as one text line in free-number mode,
 * and tells a listener when it is full. Key presses from the keyboard reach keyPressed, which
 * edits the digit list `pin` and then redraws through refreshCircles. Changing limit, tint, split
 * or containerType throws away every child view and rebuilds the row through prepareContainer. The
 * digits already in `pin` are kept and shown again after a rebuild.
 */
package com.elroro.coreui.widgets.pincontainer


import es.caixagalicia.activamovil.R
import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.elroro.coreui.widgets.pinkeyboard.PinKeyboardListener
import com.elroro.coreutils.extensions.pinJoiner
import kotlin.math.floor

open class PinContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0): LinearLayout(context, attrs, defStyle), PinKeyboardListener {

    /**
     * Set only through setPinCompleteListener. While it is null, a full PIN is still tracked but
     * nobody is told.
     */
    private var listener: PinCompleteListener? = null

    /**
     * Digits in the order they were typed. Its size never goes above limit, because keyPressed
     * refuses extra digits.
     */
    internal var pin = mutableListOf<Int>()
    /**
     * Each of these setters rebuilds the whole row. Assigning zero or a negative value throws from
     * prepareContainer.
     */
    var limit = 4
        set(value) {
            field = value
            prepareContainer()
        }
    var tint = -1
        set(value) {
            field = value
            prepareContainer()
        }
    var split = false
        set(value) {
            field = value
            prepareContainer()
        }
    var containerType = TYPE_PIN
        set(value) {
            field = value
            prepareContainer()
        }

    private var pinCompletedCalled = false

    /**
     * The row is first built with the defaults. Each XML attribute that is present then goes
     * through its setter and rebuilds the row again.
     */
    init {
        gravity = Gravity.CENTER

        prepareContainer()

        attrs?.run {
            val a = context.obtainStyledAttributes(this, R.styleable.PinContainer, 0, 0)
            if (a.hasValue(R.styleable.PinContainer_limit)) {
                limit = a.getInteger(R.styleable.PinContainer_limit, 4)
            }
            if (a.hasValue(R.styleable.PinContainer_circleTint)) {
                tint = a.getColor(R.styleable.PinContainer_circleTint, -1)
            }
            if (a.hasValue(R.styleable.PinContainer_split)) {
                split = a.getBoolean(R.styleable.PinContainer_split, false)
            }
            if (a.hasValue(R.styleable.PinContainer_container_type)) {
                containerType = a.getInt(R.styleable.PinContainer_container_type, TYPE_PIN)
            }
            a.recycle()
        }
    }

    /**
     * The check runs before removeAllViews, so a bad limit leaves the old views in place.
     */
    private fun prepareContainer() {
        if (limit <= 0)
            throw IndexOutOfBoundsException("El l\u00edmite debe ser mayor que 0")
        removeAllViews()
        // With split on, the separator goes before slot floor(limit/2). For example, limit 4 gives
        // 2+2 slots and limit 5 gives 2+3 slots.
        if (containerType != TYPE_FREENUMBERS) {
            (0 until limit).forEach {
                // The separator goes in the middle of the elements
                if (split && it == floor(limit.toDouble() / 2).toInt()) {
                    addView(getSplitView())
                }
                addView(getElement())
            }
        } else {
            addView(getFreeTextContainer())
        }
        refreshCircles()
    }

    /**
     * Each slot gets this container's current tint. A slot shows digits only in TYPE_NUMBER mode;
     * otherwise it shows a filled or empty circle.
     */
    private fun getElement(): View {
        return PinElement(context).apply {
            tint = this@PinContainer.tint
            showNumber = containerType == TYPE_NUMBER
        }
    }

    private fun getSplitView(): View {
        return TextView(context).apply {
            // Weight 1 with zero width lets the separator take up the free space between the two
            // halves.
            val lp = LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            layoutParams = lp
            gravity = Gravity.CENTER
            text = resources.getString(R.string.pin_container_split_char)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.pin_container_split_size))
        }
    }

    private fun getFreeTextContainer(): TextView = TextView(context).apply {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        gravity = Gravity.CENTER
        setPadding(0, 0, 0, 0)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.pin_container_free_text_size))
        // Limits the displayed text to `limit` characters.
        filters = arrayOf( InputFilter.LengthFilter(limit) )
        maxLines = 1
    }

    fun setPinCompleteListener(listener: PinCompleteListener) {
        this.listener = listener
    }

    /**
     * A counter walks the digits while the loop skips non-PinElement children such as the
     * separator. Slots past the last digit are cleared with an empty string.
     */
    private fun refreshCircles() {
        if (containerType != TYPE_FREENUMBERS) {
            var i = 0
            (0 until childCount)
                    .filter { getChildAt(it) is PinElement }
                    .forEach {
                        if (i < pin.size)
                            (getChildAt(it) as PinElement).setText(pin[i++].toString(10))
                        else
                            (getChildAt(it) as PinElement).setText("")
                    }
        } else if (getChildAt(0) is TextView) {
            (getChildAt(0) as TextView).text = pin.pinJoiner()
        }
    }

    /**
     * A negative key acts as delete, and it does nothing when the list is empty. Any other key is
     * added only while there is room. The view is redrawn even when nothing changed.
     */
    override fun keyPressed(key: Int) {
        if (key < 0) {
            if (pin.isNotEmpty())
                pin.removeAt(pin.lastIndex)
        } else {
            if (pin.size < limit)
                pin.add(key)
        }
        refreshCircles()
        val complete = pin.size >= limit
        // pinCompletedCalled clears once the pin drops below limit, so the listener hears each
        // time the pin fills. `complete` is always true when passed.
        if (complete && !pinCompletedCalled) {
            pinCompletedCalled = true
            // The listener gets the same list object, so later key presses change what it holds.
            listener?.pinCompleted(pin, complete)
        } else if (pin.size < limit) pinCompletedCalled = false
    }

    companion object {
        const val TYPE_PIN = 1
        const val TYPE_NUMBER = 2
        const val TYPE_FREENUMBERS = 3
    }
}
