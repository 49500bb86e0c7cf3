/*
 * Shows a balance summary block whose four text fields (incomes, expenses, month, year) are filled
 * from string properties. The view inflates its own layout, then reads optional XML attributes
 * into those properties. Each property setter stores the value and writes it to the matching
 * TextView. The views are found lazily, so the layout must be inflated before any property is set.
 */
package com.teldelix.widgets.components.infoblock


import es.caixagalicia.activamovil.R
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.teldelix.widgets.utils.withStyledAttributes

class InfoBlockBalanceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Each lookup runs on first access and its result is cached, so that first access must come
     * after inflation.
     */
    private val incomesTextLazy = lazy { this.findViewById<TextView>(R.id.infoBlockBalanceIncomesText) }
    private val expensesTextLazy = lazy { this.findViewById<TextView>(R.id.infoBlockBalanceExpensesText) }
    private val monthTextLazy = lazy { this.findViewById<TextView>(R.id.infoBlockBalanceMonthText) }
    private val yearTextLazy = lazy { this.findViewById<TextView>(R.id.infoBlockBalanceYearText) }

    private val incomesText by incomesTextLazy
    private val expensesText by expensesTextLazy
    private val monthText by monthTextLazy
    private val yearText by yearTextLazy

    /**
     * The default "" is never pushed to the TextView; the view only changes once the setter runs.
     */
    var incomes: String = ""
        set(value) {
            field = value
            incomesText.text = field
        }

    var expenses: String = ""
        set(value) {
            field = value
            expensesText.text = field
        }

    var month: String = ""
        set(value) {
            field = value
            monthText.text = field
        }

    var year: String = ""
        set(value) {
            field = value
            yearText.text = field
        }

    init {
        // Inflation has to come before the attribute reads below, because those assignments
        // trigger the lazy view lookups.
        inflate(context, R.layout.info_block_balance_view, this)
        // When the view is built in code with no attributes, all four properties stay "" and the
        // layout's own texts remain.
        attrs?.let {
            context.withStyledAttributes(it, R.styleable.InfoBlockBalanceView) {
                // A missing attribute makes getString return null, which orEmpty turns into "", so
                // that TextView is set to empty text.
                incomes = getString(R.styleable.InfoBlockBalanceView_InfoBlockBalanceView_incomes).orEmpty()
                expenses =
                    getString(R.styleable.InfoBlockBalanceView_InfoBlockBalanceView_expenses).orEmpty()
                month = getString(R.styleable.InfoBlockBalanceView_InfoBlockBalanceView_month).orEmpty()
                year = getString(R.styleable.InfoBlockBalanceView_InfoBlockBalanceView_year).orEmpty()
            }
        }
    }
}
