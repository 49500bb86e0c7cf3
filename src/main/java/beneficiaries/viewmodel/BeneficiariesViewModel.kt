/*
 * Holds the beneficiaries screen state as LiveData: the list of view objects, a selection state
 * pairing edit mode with a presentation flag, the explanation card visibility, and one-shot events
 * for a new beneficiary and a search query. Construction runs initialize, which loads the list
 * through the list use case. A non-empty result leaves presentation mode and then fetches the
 * explanation preferences, while an empty one enters presentation mode. Deletion removes rows
 * locally before the delete use case answers, and reloads the list if that call fails.
 */
package beneficiaries.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.beneficiaries.usecase.DeleteBeneficiaries
import app.beneficiaries.usecase.GetBeneficiariesList
import app.beneficiaries.usecase.GetExplanationPreferences
import app.beneficiaries.usecase.SetExplanationPreferences
import beneficiaries.mapper.toDomain
import beneficiaries.mapper.toVO
import com.elroro.coreui.base.BaseViewModel
import com.elroro.coreui.base.Event
import com.elroro.coreutils.extensions.default
import com.rentazo.R
import api.Result
import coreutils.AlertManager
import model.BeneficiaryVO
import model.SelectionState

class BeneficiariesViewModel(
    private val deleteBeneficiaries: DeleteBeneficiaries,
    private val getBeneficiariesList: GetBeneficiariesList,
    private val getExplanationPreferences: GetExplanationPreferences,
    private val setExplanationPreferences: SetExplanationPreferences
) : BaseViewModel() {

    /**
     * Mirrors the flags last pushed to screenState; togglePresentation always resets this to
     * false.
     */
    private var editMode = false
    private var presentation = false
    /**
     * Starts true; while false, a failed deletion reloads silently without showing the alert
     * dialog.
     */
    private var viewAvailable = true
    private val screenState = MutableLiveData<SelectionState>()
    private val beneficiariesList = MutableLiveData<List<BeneficiaryVO>>()
    private val showExplanationCard = MutableLiveData<Boolean>().default(false)
    private val newBeneficiaryEvent = MutableLiveData<Event<Boolean>>()
    private val querySearch = MutableLiveData<Event<String>>()

    fun getScreenState(): LiveData<SelectionState> = screenState
    fun getBeneficiariesList(): LiveData<List<BeneficiaryVO>> = beneficiariesList
    fun getShowExplanationCard(): LiveData<Boolean> = showExplanationCard
    fun getNewBeneficiaryEvent(): LiveData<Event<Boolean>> = newBeneficiaryEvent
    fun getQuerySearch(): LiveData<Event<String>> = querySearch

    init {
        initialize()
    }

    fun initialize() {
        // postValue applies the value on the main thread later, so this can run from the
        // constructor on any thread.
        screenState.postValue(SelectionState(false, false))
        loadingBase(true)
        loadBeneficiaries(true)
    }

    private fun loadBeneficiaries(loading: Boolean) {
        loadingBase(loading)
        getBeneficiariesList(GetBeneficiariesList.Params()) { result ->
            when (result) {
                is Result.Response2 -> {
                    // Maps each domain beneficiary to a view object, with a null iban when its
                    // account is null.
                    val beneficiariesList = result.data.map { i -> i.toVO() }
                    // On an empty result the explanation preferences are not loaded.
                    if (beneficiariesList.isEmpty()) {
                        // No beneficiaries
                        this.beneficiariesList.value = beneficiariesList
                        togglePresentation(true)
                    } else {
                        togglePresentation(false)
                        this.beneficiariesList.value = beneficiariesList
                        loadExplanationPreferences()
                    }
                    loadingBase(false)
                }
                is Result.Error -> result.error?.let { handleError(it) }
            }
        }
    }

    /**
     * Keeps the current presentation flag, so entering edit mode never changes presentation.
     */
    fun toggleEditMode(state: Boolean) {
        editMode = state
        screenState.value = SelectionState(state, presentation)
    }

    /**
     * Always leaves edit mode, so screenState never shows edit mode and presentation together from
     * this call.
     */
    fun togglePresentation(state: Boolean) {
        presentation = state
        editMode = false
        screenState.value = SelectionState(false, state)
    }

    fun removeBeneficiaries(beneficiaries: List<BeneficiaryVO>) {
        // Matching relies on BeneficiaryVO equality; if no list was loaded yet, the value stays
        // null.
        beneficiariesList.value = beneficiariesList.value?.filterNot { beneficiaries.contains(it) }
        // Both null and an empty remainder switch to presentation.
        if (beneficiariesList.value.isNullOrEmpty()) {
            togglePresentation(true)
        }
        val listDeletedToDomain = beneficiaries.map { bene -> bene.toDomain() }
        deleteBeneficiaries(DeleteBeneficiaries.Params(listDeletedToDomain)) {
            // On failure the list is reloaded from source, restoring any rows removed above. The
            // dialog shows only while the view is marked available.
            if (it is Result.Error && it.error != null) {
                loadBeneficiaries(false)
                if (viewAvailable) {
                    AlertManager.showDialogAlert(
                        title = R.string.trust_beneficiaries,
                        message = R.string.beneficiaries_deleted_ko
                    )
                }
            }
        }
        // Edit mode ends right away, before the delete result arrives.
        toggleEditMode(false)
    }

    fun showLoading() {
        newBeneficiaryEvent.value = Event(true)
    }

    /**
     * Always returns false; the query is only published as a one-shot event.
     */
    fun performSearchFilter(query: String): Boolean {
        querySearch.value = Event(query)
        return false
    }

    private fun loadExplanationPreferences() {
        getExplanationPreferences(GetExplanationPreferences.Params()) {
            if (it is Result.Response2) {
                showExplanationCard.value = it.data
            }
        }
    }

    fun setViewAvailable(state: Boolean) {
        viewAvailable = state
    }

    fun saveExplanationPreferences(state: String) {
        // With no rows, nothing is saved, matching loadBeneficiaries, which skips the preferences
        // on an empty list.
        if (beneficiariesList.value.isNullOrEmpty()) return
        setExplanationPreferences(SetExplanationPreferences.Params(state)) {
            if (it is Result.Response2) {
                showExplanationCard.value = it.data
            }
        }
    }
}
