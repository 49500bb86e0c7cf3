package loans.presenter

import androidx.lifecycle.MutableLiveData
import app.presentation.events.LoanEventHandler
import app.ui.ListPresenter
import app.ui.models.ItemData

/**
 * A view model that can feed LoansListFragment: the loan cards and who hears a card's selection.
 */
interface LoanListCompatibleVM : ListPresenter {
    val loans: MutableLiveData<ArrayList<ItemData>>
    val listener: LoanEventHandler
}
