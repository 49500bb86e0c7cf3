/*
 * Holds the loans list, the selected loan and that loan's loaded detail as LiveData. setupLoanData
 * seeds the list and an optional selection. updateSelectedLoan picks a loan by index and asks the
 * use case for its detail, which is written to loanDetail on success or passed to handleError.
 */
package loans.viewmodel

import androidx.lifecycle.MutableLiveData
import api.Result
import com.elroro.coreui.base.BaseViewModel
import loans.model.LoanCreditModel
import loans.model.LoanDetail
import loans.usecase.LoadLoanDetailUseCase

class LoansCreditsViewModel (
        private val loadLoanDetailUc: LoadLoanDetailUseCase
) : BaseViewModel() {

    var loans = MutableLiveData<ArrayList<LoanCreditModel>>()
    var selectedLoan = MutableLiveData<LoanCreditModel>()
    var loanDetail = MutableLiveData<LoanDetail>()

    fun setupLoanData(accounts: ArrayList<LoanCreditModel>?, selectedAccount: Int?) {
        accounts?.let {
            // postValue updates loans later, so the selection below indexes the passed list rather
            // than loans.
            loans.postValue(it)
            selectedAccount?.let {
                selectedLoan.value = accounts[it]
            }
        }
    }

    fun updateSelectedLoan(i: Int) {
        loans.value?.let {
            // i must be within the current list, e.g. 0 to 2 for three loans.
            selectedLoan.value = it[i]
            selectedLoan.value?.let {
                loadLoanDetail(it)
            }
        }
    }

    private fun loadLoanDetail(loanCredit: LoanCreditModel) {
        setLoading(true)
        loadLoanDetailUc(LoadLoanDetailUseCase.Params(loanCredit.id, loanCredit.number, loanCredit.type)) { result ->
            when (result) {
                is Result.Response2 -> {
                    loanDetail.value = result.data
                    setLoading(false)
                }
                is Result.Error -> result.error?.let { handleError(it) }
            }
        }
    }
}
