/*
 * Holds the state of the new-MelsaLin form and saves it through the AddMelsaLin use case. The form
 * state sits in a MutableLiveData exposed mutably so the view can write into it, and
 * checkIfMelsaLinIsValid copies its isValid flag into isMelsaLinReady. saveMelsaLin turns on
 * loading, converts the state to a MelsaLin and passes it to the use case. A Response2 result sets
 * savedMelsaLinSuccess to true, while an Error with a non-null error goes to showError.
 */
package app.operations.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import api.Result
import app.operations.mapper.transform
import com.elroro.coreui.base.BaseViewModel
import melsalin.usecase.AddMelsaLin
import melsalin.usecase.SetExplanationPreferences
import model.FrequentOperationFormState

class NewMelsaLinViewModel(
    private val addMelsaLin: AddMelsaLin,
    private val setExplanationPreferences: SetExplanationPreferences
) : BaseViewModel() {
    private val _newMelsaLinVO = MutableLiveData<FrequentOperationFormState>()
    private val _isMelsaLinReady = MutableLiveData<Boolean>()
    private val _savedMelsaLinSuccess = MutableLiveData<Boolean>()

    val newMelsaLinVO: MutableLiveData<FrequentOperationFormState>
        get() = _newMelsaLinVO

    val isMelsaLinReady: LiveData<Boolean>
        get() = _isMelsaLinReady

    val savedMelsaLinSuccess: LiveData<Boolean>
        get() = _savedMelsaLinSuccess

    /**
     * Seeding an empty VO keeps addMelsaLin and checkIfMelsaLinIsValid from
     * seeing null.
     */
    init {
        _newMelsaLinVO.value = FrequentOperationFormState()
        // Every construction passes this fixed state string to the explanation preference setter.
        setExplanationPreferences("ValneLin.ExplanationPreferences.EXPLANATION_FIRST_TIME")
    }

    fun addMelsaLin() {
        val newMelsaLinVO = _newMelsaLinVO.value
        // If the view has set the value to null, nothing is sent and no callback runs.
        if (newMelsaLinVO != null) {
            val melsaLin =
                newMelsaLinVO.transform()
            addMelsaLin.invoke(AddMelsaLin.Params(melsaLin)) { result ->
                when (result) {
                    is Result.Error -> result.error?.let { showError(it) }
                    is Result.Response2 -> _savedMelsaLinSuccess.value = true
                }
            }
        }
    }

    fun setExplanationPreferences(state: String) {
        setExplanationPreferences.invoke(SetExplanationPreferences.Params(state))
    }

    fun checkIfMelsaLinIsValid() {
        // A null form state makes isMelsaLinReady null rather than false.
        _isMelsaLinReady.value = newMelsaLinVO.value?.isValid
    }

    fun saveMelsaLin() {
        showLoading(true)
        addMelsaLin()
    }
}
