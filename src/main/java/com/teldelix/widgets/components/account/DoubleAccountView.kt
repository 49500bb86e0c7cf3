/*
 * Pairs a source and a destination account row inflated from one binding and sets each row's
 * second line to placeholder text chosen by an integer account type. Types come from the typeFrom
 * and typeTo XML attributes or from later property assignments, and each assignment goes through a
 * setter that forwards the type to the matching row.
 */
package com.teldelix.widgets.components.account

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.teldelix.widgets.utils.withStyledAttributes
import com.teldelix.widgetsdemo.R
import app.databinding.layout.DoubleAccountBinding

class DoubleAccountView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    typeFrom: Int = 0,
    typeTo: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Assigned in init before setAttributes, because the type setters write through it.
     */
    private val binding: DoubleAccountBinding

    /**
     * A property initializer does not run the setter, so the constructor value is stored without
     * changing the row. Only later assignments, including those from XML, update the row.
     * Assigning null stores it and leaves the row as it is.
     */
    var typeFrom: Int? = typeFrom
        set(value) {
            field = value
            value?.let { setTypeAccountFrom(it) }
        }

    var typeTo: Int? = typeTo
        set(value) {
            field = value
            value?.let { setTypeAccountTo(it) }
        }

    init {
        val inflater = LayoutInflater.from(context)
        binding = DoubleAccountBinding.inflate(inflater, this, true)

        setAttributes(attrs)
    }

    // Unknown account types leave the current second line untouched
    private fun setTypeAccountFrom(typeAccount: Int) {
        when(typeAccount) {
            1 -> binding.accountViewFrom.secondLineText = AccountState.EMPTY_BANK.secondLineText
            2 -> binding.accountViewFrom.secondLineText = AccountState.EMPTY_PHONE.secondLineText
            0 -> binding.accountViewFrom.secondLineText = AccountState.EMPTY_ALL.secondLineText
        }
    }

    private fun setTypeAccountTo(typeAccount: Int) {
        when(typeAccount) {
            1 -> binding.accountViewTo.secondLineText = AccountState.EMPTY_BANK.secondLineText
            2 -> binding.accountViewTo.secondLineText = AccountState.EMPTY_PHONE.secondLineText
            0 -> binding.accountViewTo.secondLineText = AccountState.EMPTY_ALL.secondLineText
        }
    }

    private fun setAttributes(attrs: AttributeSet?) {
        attrs?.let {
            context.withStyledAttributes(it, R.styleable.DoubleAccountView) {
                // A missing attribute reads as 0, so both rows get the EMPTY_ALL text whenever
                // attrs is non-null.
                typeFrom = getInt(R.styleable.DoubleAccountView_typeFrom, 0)
                typeTo = getInt(R.styleable.DoubleAccountView_typeTo, 0)
            }
        }
    }
}
