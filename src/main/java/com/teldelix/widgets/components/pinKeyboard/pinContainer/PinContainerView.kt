package com.teldelix.widgets.components.pinKeyboard.pinContainer


import es.caixagalicia.activamovil.R
import android.content.Context
import android.graphics.Color
import android.text.InputFilter
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elroro.coreui.widgets.pinkeyboard.PinKeyboardListener
import com.elroro.coreui.widgets.pincontainer.PinCompleteListener
import com.teldelix.widgets.utils.ColorUtils
import kotlin.math.floor

/**@suppress*/
open class PinContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : LinearLayout(
    context,
    attrs,
    defStyle,
), PinKeyboardListener {

    /** @suppress */
    companion object {}

    /** @suppress */
    enum class IndicatorStyle { FILLED, STROKED }
    // Character to split the container in two pieces
    /** @suppress */
    private val SPLIT_CHAR_BY = " / "
    // Default type of the indicator
    /** @suppress */
    private val DEFAULT_STYLE = IndicatorStyle.FILLED

    /** Devuelve el tipo de **PinChangedCallback**, una función para comunicar cualquier acción pin pulsado.
     * @return function
     * */
    var onPinChanged: ((MutableList<Int>) -> Unit)? = null

    /** @suppress */
    internal var pin = mutableListOf<Int>()

    /** Especificar el estilo del indicador ( Stroked / Filled ).*/
    var indicatorStyle = IndicatorStyle.FILLED
        set(value) {
            field = value
            prepareContainer()
        }

    /**
     * Especifica el límite del contenedor.
     * */
    var limit = 4
        set(value) {
            field = value
            prepareContainer()
        }

    /**
     * Especifica el color.
     * */
    var tint = Color.WHITE
        set(value) {
            field = value
            prepareContainer()
        }

    /**
     * Especifica el valor de si se usa dividido o no.
     * */
    var split: Boolean = false
        set(value) {
            field = value
            prepareContainer()
        }

    /**
     * Especifica el tipo de contenedor: Pin, numérico o texto libre
     * */
    var containerType = 0
        set(value) {
            field = value
            prepareContainer()
        }

    /** @suppress */
    private var pinCompletedCalled = false
    /** @suppress */
    private var listener: PinCompleteListener? = null

    /** @suppress */
    init {
        this.gravity = Gravity.CENTER
        // This builds the container with the defaults first. Each attribute found below rebuilds
        // it again through its setter.
        prepareContainer()
        attrs?.apply {
            context.obtainStyledAttributes(attrs, R.styleable.PinContainerView, 0, 0).apply {
                if (hasValue(R.styleable.PinContainerView_limit)) {
                    limit = getInteger(R.styleable.PinContainerView_limit, 4)
                }
                if (hasValue(R.styleable.PinContainerView_circleTint)) {
                    // The fallback is opaque white, the same as the tint default.
                    tint = getColor(R.styleable.PinContainerView_circleTint, Color.WHITE)
                }
                if (hasValue(R.styleable.PinContainerView_split))
                    split = getBoolean(R.styleable.PinContainerView_split, false)
                if (hasValue(R.styleable.PinContainerView_containerType))
                    containerType = getInt(R.styleable.PinContainerView_containerType, 0)
                if (hasValue(R.styleable.PinContainerView_indicatorStyle)) {
                    // The attribute value is used as an ordinal index: 0 is FILLED and 1 is
                    // STROKED.
                    indicatorStyle =
                        IndicatorStyle.values()[getInteger(
                            R.styleable.PinContainerView_indicatorStyle,
                            DEFAULT_STYLE.ordinal
                        )]
                }
                // A TypedArray must be recycled after use.
                recycle()
            }
        }
    }

    /** @suppress */
    private fun prepareContainer() {
        // A limit of zero or less is rejected before anything is removed, leaving the current
        // children in place.
        if (this.limit <= 0) throw IndexOutOfBoundsException("El límite debe ser mayor que 0")
        // Every setter comes through here and rebuilds all children from scratch, then redraws the
        // current pin.
        this.removeAllViews()
        when (containerType) {
            // Contenedor de texto libre
            2 -> addView(getFreeTextContainer())
            else -> {
                for (x in 0 until this.limit) {
                    if (split) {
                        // The separator goes before the element at index floor(limit / 2). A limit
                        // of 4 gives 2 / 2, 5 gives 2 / 3, and 1 puts it before the only element.
                        if (x == floor((limit.toDouble() / 2)).toInt()) {
                            addView(getSplitView())
                        }
                    }
                    addView(getElement())
                }
            }
        }
        refreshCircles()
    }

    /** @suppress */
    private fun getElement(): View {
        val element = PinElementView(context)
        // El tipo 1 muestra los números del pin
        element.setShowNumber(containerType == 1)

        val element_circle = element.findViewById<ImageView>(R.id.pinElementCircle)
        val id = if (indicatorStyle == IndicatorStyle.FILLED) {
            R.drawable.pin_container_element_full_circle
        } else R.drawable.pin_container_element_with_border

        element_circle.background = ContextCompat.getDrawable(context, id)

        return element
    }

    /** @suppress */
    private fun getSplitView(): View {
        val splitChar = TextView(context)

        // A width of 0 with weight 1 lets the separator take the space left between the elements.
        val splitParams =
            LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT,
                1f /** weight */
            )

        splitChar.layoutParams = splitParams
        splitChar.gravity = Gravity.CENTER
        splitChar.text = SPLIT_CHAR_BY
        splitChar.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.pin_container_split_size))

        val tint = if (indicatorStyle == IndicatorStyle.FILLED) ContextCompat.getColor(
            context,R.color.braroto_black) else {
            ColorUtils.themeColor(context)
        }

        splitChar.setTextColor(tint)
        return splitChar
    }

    /** @suppress */
    private fun getFreeTextContainer(): TextView {
        val textView = TextView(context)
        val textParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )

        textView.layoutParams = textParams
        textView.gravity = Gravity.CENTER
        textView.setPadding(0, 0, 0, 0)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.pin_container_free_text_size))
        // This caps the free text at limit characters.
        textView.filters = arrayOf(InputFilter.LengthFilter(limit))
        textView.maxLines = 1
        return textView
    }

    /**
     * Añade la función pasada por parámetro
     * @param pinCompleteListener función a añadir (PinCompleteListener)
     * */
    fun setPinCompleteListener(pinCompleteListener: PinCompleteListener) {
        listener = pinCompleteListener
    }

    /** Resetea el valor del pin en este contenedor. */
    fun resetPin() {
        this.pin.clear()
        // The listener is told the pin is incomplete, passing the now empty list.
        listener?.pinCompleted(pin, false)
        refreshCircles()
    }

    /** @suppress */
    private fun refreshCircles() {
        if (containerType != 2) {
            // Solo entro a estas vistas si no es de texto libre / pin pad
            var pinCounter = 0
            // Only PinElementView children take digits, so the separator is skipped and does not
            // consume one.
            for (x in 0 until childCount) {
                val view = getChildAt(x)
                if (view is PinElementView) {
                    if (pinCounter < pin.size) {
                        // Digits are rendered in base 10, so 7 shows as "7".
                        val pinChar = pin[pinCounter++].toString(10)
                        view.setText(pinChar)
                        val dotTint =
                            if (this.indicatorStyle == IndicatorStyle.FILLED) ContextCompat.getColor(
                                view.context,
                                R.color.braroto_black) else {
                                ColorUtils.themeColor(view.context)
                            }
                        view.setTextColor(dotTint)
                    } else {
                        view.setText("")
                    }
                }
            }
        } else {
            // Solo entro si se especifica el contenedor de texto libre
            if (this.getChildAt(0) is TextView) {
                (this.getChildAt(0) as TextView).text = this.pin.pinJoiner()
            }
        }
    }

    /**
    Al pulsar una tecla.
    @param key Int
     */
    override fun keyPressed(key: Int) {
        // A negative key means delete. Deleting from an empty pin does nothing but still refreshes
        // and notifies.
        if (key < 0) {
            // Tecla de borrado: elimina el último dígito
            if (pin.size > 0) {
                pin.removeAt(pin.lastIndex)
            }
        } else {
            // Digits beyond the limit are dropped, so the pin never grows past the limit.
            if (pin.size < limit) pin.add(key)
        }
        refreshCircles()
        // onPinChanged below receives the live pin list, not a copy.
        val isComplete = (pin.size == limit)
        // The listener fires only once per completion. The flag clears once the pin drops below
        // the limit again, so deleting a digit and re-entering it fires the listener again.
        if (isComplete && !pinCompletedCalled) {
            pinCompletedCalled = true
            listener?.pinCompleted(pin, isComplete)
        } else if (pin.size < limit) pinCompletedCalled = false

        // Opcionalmente devuelve el Pin por una lista
        onPinChanged?.invoke(pin)
    }

}
