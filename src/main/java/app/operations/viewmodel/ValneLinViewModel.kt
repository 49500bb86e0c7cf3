package app.operations.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import api.Result
import app.operations.mapper.transform
import com.elroro.coreui.base.BaseViewModel
import com.elroro.coreui.base.Event
import melsalin.usecase.DeleteValneLin
import melsalin.usecase.GetExplanationPreferences
import melsalin.usecase.GetValneLinList
import melsalin.usecase.SetExplanationPreferences
import model.FrequentOperationItem
import valnelin.model.ValneLinState

/** The frequent operations list: loads it, deletes the checked ones and keeps the explanation card's preference. */
class ValneLinViewModel(
    private val deleteValneLin: DeleteValneLin,
    private val getValneLinList: GetValneLinList,
    private val getExplanationPreferences: GetExplanationPreferences,
    private val setExplanationPreferences: SetExplanationPreferences
) : BaseViewModel() {

    private var screenVisible = true
    private val valneLin = MutableLiveData<List<FrequentOperationItem>>()
    private val explanationVisibility = MutableLiveData<Boolean>(false)
    val screenState = MutableLiveData<ValneLinState>()
    val newMelsaLinEvent = MutableLiveData<Event<Boolean>>()

    fun getValneLin(): LiveData<List<FrequentOperationItem>> = valneLin

    fun getExplanationVisibility(): LiveData<Boolean> = explanationVisibility

    fun refreshValneLin() {
        showLoading(true)
        getValneLinList(GetValneLinList.Params()) { result ->
            when (result) {
                is Result.Response2 -> {
                    val list = result.data.map { it.transform() }
                    valneLin.value = list
                    screenState.value = ValneLinState(false, list.isEmpty())
                    if (list.isNotEmpty()) loadExplanationPreferences()
                    showLoading(false)
                }
                is Result.Error -> result.error?.let { handleError(it) }
            }
        }
    }

    fun setDeleteMode(deleteMode: Boolean) {
        screenState.value = ValneLinState(deleteMode, valneLin.value.isNullOrEmpty())
    }

    /** The rows leave the list at once; a failed delete reloads it from the bank. */
    fun deleteValneLin(items: List<FrequentOperationItem>) {
        val remaining = valneLin.value.orEmpty().filterNot { items.contains(it) }
        valneLin.value = remaining
        deleteValneLin.invoke(DeleteValneLin.Params(items.map { it.transform() })) {
            if (it is Result.Error) refreshValneLin()
        }
        screenState.value = ValneLinState(false, remaining.isEmpty())
    }

    fun setScreenVisible(visible: Boolean) {
        screenVisible = visible
    }

    fun saveExplanationPreference(state: String) {
        if (valneLin.value.isNullOrEmpty()) return
        setExplanationPreferences(SetExplanationPreferences.Params(state)) {
            if (it is Result.Response2) explanationVisibility.value = it.data
        }
    }

    fun onMoreDetailClicked() {
        newMelsaLinEvent.value = Event(true)
    }

    private fun loadExplanationPreferences() {
        getExplanationPreferences(GetExplanationPreferences.Params(true)) {
            if (it is Result.Response2) explanationVisibility.value = it.data
        }
    }
}
