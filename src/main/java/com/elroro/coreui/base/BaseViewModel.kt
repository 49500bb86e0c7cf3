package com.elroro.coreui.base

import activa.model.ModelAction
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * View model of the core screens: the loading state and the errors its commands give, which
 * BaseViewModelFragment and the activities' handlers observe.
 */
abstract class BaseViewModel : ViewModel() {

    val loading = MutableLiveData<Boolean>()
    val loadingActivation = MutableLiveData<Event<Boolean>>()
    val errorActions = MutableLiveData<Event<ModelAction.ScreenAction>>()
    val errors = MutableLiveData<Event<BaseError>>()
    val errorHandlingEnabled = MutableLiveData<Boolean>()

    fun getErrorLiveData(): LiveData<Event<BaseError>> = errors

    fun setLoading(show: Boolean) {
        loading.value = show
    }

    fun showLoading(show: Boolean) {
        loadingActivation.value = Event(show)
        setLoading(show)
    }

    fun loadingBase(show: Boolean) = setLoading(show)

    /** Ends the loading and sends the error to the screen. */
    fun handleError(error: BaseError) {
        setLoading(false)
        showError(error)
    }

    fun showError(error: BaseError) {
        errors.value = Event(error)
    }

}
