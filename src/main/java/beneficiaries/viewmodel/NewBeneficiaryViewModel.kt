/*
 * Holds the state of a new-beneficiary form as LiveData: the BeneficiaryItem being edited, a
 * validity flag and a save-success flag. Creation starts an empty item and stores an explanation
 * preference state. onSaveClicked turns on the base loading state, then saveBeneficiary maps the
 * item with toVOFromNew and passes it to AddBeneficiary. The callback sets the success flag on
 * Result.Response2 or hands the error to handleError on Result.Error.
 */
package beneficiaries.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import api.Result
import app.beneficiaries.usecase.AddBeneficiary
import app.beneficiaries.usecase.SetExplanationPreferences
import beneficiaries.mapper.toVOFromNew
import model.BeneficiaryItem
import com.elroro.coreui.base.BaseViewModel

class NewBeneficiaryViewModel(
    private val addBeneficiary: AddBeneficiary,
    private val setExplanationPreferences: SetExplanationPreferences
) : BaseViewModel() {

    private val newBeneficiaryVO = MutableLiveData<BeneficiaryItem>()

    private val isBeneficiaryReady = MutableLiveData<Boolean>()
    private val savedBeneficiarySuccess = MutableLiveData<Boolean>()

    init {
        // Set here so the view and the save and validity checks start from a non-null item.
        newBeneficiaryVO.value = BeneficiaryItem()
        saveExplanationPreference("Beneficiaries.ExplanationPreferences.EXPLANATION_FIRST_TIME")
    }

    /**
     * The mutable holder is exposed, so callers can replace or re-post the item directly.
     */
    fun getNewBeneficiaryVO(): MutableLiveData<BeneficiaryItem>  = newBeneficiaryVO

    fun isBeneficiaryReady(): LiveData<Boolean>  = isBeneficiaryReady

    fun getSavedBeneficiarySuccess(): LiveData<Boolean> = savedBeneficiarySuccess

    fun saveBeneficiary() {
        // When the item is null, nothing is sent to AddBeneficiary.
        newBeneficiaryVO.value?.let {
            addBeneficiary.invoke(AddBeneficiary.Params(it.toVOFromNew())) { result ->
                when (result) {
                    is Result.Response2 -> savedBeneficiarySuccess.value = true
                    is Result.Error -> result.error?.let { handleError(it) }
                }
            }
        }
    }

    fun saveExplanationPreference(state: String) {
        setExplanationPreferences.invoke(SetExplanationPreferences.Params(state))
    }

    //region User Actions
    fun checkIfBeneficiaryIsValid() {
        // If the item is null, the flag becomes null rather than false.
        isBeneficiaryReady.value = newBeneficiaryVO.value?.isValid()
    }

    fun onSaveClicked() {
        loadingBase(true)
        saveBeneficiary()
    }
    //endregion

}
