package adapters

import android.content.Context
import android.widget.ArrayAdapter
import loans.model.LoanCreditModel

/** The loans and credits the detail screen can switch between, each shown by its number. */
class LoansSpinnerAdapter(context: Context, loans: List<LoanCreditModel>) :
    ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, loans.map { it.number.orEmpty() }) {

    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }
}
