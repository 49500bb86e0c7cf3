/*
 * Displays one account operation: its type, an amount, the balance after it, a detail text, and a
 * balance title chosen from the amount's sign. Inflating the layout and looking up the child views
 * must happen before any property setter runs, because each setter writes straight into a lateinit
 * view. The init block keeps that order and then applies XML attributes through the same setters.
 * Setting the amount also picks integer and decimal text sizes from its length before handing the
 * string to AmountLabel, which splits the sizes at a comma.
 */
package com.teldelix.widgets.components.operation


import es.caixagalicia.activamovil.R
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.teldelix.widgets.components.labels.AmountLabel
import com.teldelix.widgets.utils.withStyledAttributes

class OperationDetailView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var tvOperationType: TextView
    private lateinit var tvOperationQuantity: AmountLabel
    private lateinit var tvOperationBalanceTitle: TextView
    private lateinit var tvOperationBalanceQuantity: TextView
    private lateinit var tvOperationDetail: TextView

    /* LIFECYCLE */

    var operationType = ""
        set(value) {
            field = value
            tvOperationType.text = value
        }
    /**
     * Sizes are assigned before formatText because AmountLabel resolves them only while
     * formatting; the string is shown as given, with no currency formatting.
     */
    var operationQuantity = ""
        set(value) {
            field = value
            tvOperationQuantity.apply {
                textSizeInteger = getProperDimen(value, DimenType.Integer)
                textSizeDecimal = getProperDimen(value, DimenType.Decimal)
                formatText(value)
            }
            setBalanceTitle(value)
        }
    var operationBalanceQuantity = ""
        set(value) {
            field = value
            tvOperationBalanceQuantity.text = value
        }
    var operationDetail = ""
        set(value) {
            field = value
            tvOperationDetail.text = value
        }

    // Runs after the property initializers above, so the attribute values are the ones kept.
    init {
        inflate(context, R.layout.view_operation_detail, this)
        setupViews()
        setupAttrs(attrs, context)
    }

    /* SETUP */

    private fun setupAttrs(attrs: AttributeSet?, context: Context) {
        // Without attributes no setter runs, so the layout's own texts stay and the balance title
        // is left unset; with attributes every property is set, and missing ones become empty
        // strings.
        attrs?.let {
            context.withStyledAttributes(
                    attrs,
                    R.styleable.OperationDetailView
            ) {
                operationType = getString(R.styleable.OperationDetailView_operationType) ?: ""
                operationQuantity =
                        getString(R.styleable.OperationDetailView_operationQuantity) ?: ""
                operationBalanceQuantity =
                        getString(R.styleable.OperationDetailView_operationBalanceQuantity)
                                ?: ""
                operationDetail =
                        getString(R.styleable.OperationDetailView_operationDetail) ?: ""
            }
        }
    }

    private fun setupViews() {
        tvOperationType = findViewById(R.id.operationDetailTypeTextView)
        tvOperationQuantity =
                findViewById(R.id.operationDetailQuantityAmountLabel)
        tvOperationQuantity.apply {
            // Fixed to a comma whatever the locale, so amounts passed in need a comma as decimal
            // mark for the size split to fall between integer and decimals.
            separator = ','
            textSizeInteger = R.dimen.operation_detail_quantity_amount_label_integer_large
            textSizeDecimal = R.dimen.operation_detail_quantity_amount_label_decimal_large
        }
        tvOperationBalanceTitle =
                findViewById(R.id.operationDetailBalanceTitleTextView)
        tvOperationBalanceQuantity =
                findViewById(R.id.operationDetailBalanceQuantityTextView)
        tvOperationDetail = findViewById(R.id.operationDetailTextView)
    }

    /* UTILS */

    private fun setBalanceTitle(amount: String) {
        // Any hyphen anywhere in the string, not just a leading one, selects the charge title.
        tvOperationBalanceTitle.text =
                if (amount.contains("-")) context.getString(R.string.balance_after_charge)
                else context.getString(R.string.balance_after_payment)
    }

    private fun getProperDimen(amount: String, type: DimenType = DimenType.Integer): Int {
        // Counts every remaining character, including a sign, symbol or spaces: "-1.234,56" leaves
        // "-123456", which is 7 and so medium; "123,45" gives 5, so large; 9 or more picks small.
        val numberOfDigits = amount.replace(",", "").replace(".", "").length

        return when {
            numberOfDigits >= 9 ->
                if (type == DimenType.Integer)
                    R.dimen.operation_detail_quantity_amount_label_integer_small
                else
                    R.dimen.operation_detail_quantity_amount_label_decimal_small
            numberOfDigits >= 6 ->
                if (type == DimenType.Integer)
                    R.dimen.operation_detail_quantity_amount_label_integer_medium
                else
                    R.dimen.operation_detail_quantity_amount_label_decimal_medium
            else ->
                if (type == DimenType.Integer)
                    R.dimen.operation_detail_quantity_amount_label_integer_large
                else
                    R.dimen.operation_detail_quantity_amount_label_decimal_large
        }
    }

    /**
     * Selects which of each paired small, medium or large dimension getProperDimen returns.
     */
    private enum class DimenType { Integer, Decimal }
}
