package com.elroro.coreui.operationsuccess

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.elroro.coreui.base.BaseViewModel
import com.elroro.coreui.base.Event

/**
 * Model of the operation success screen: the rows it shows, the favourite it can save (checked is
 * the "save as favourite" switch) and the action taken when it closes.
 */
class GenericSuccessViewModel : BaseViewModel() {

    val rows = MutableLiveData<ArrayList<SuccessRow>>()
    val finalAction = MutableLiveData<String>()
    val favInfo = MutableLiveData<GenericFavInfo>()
    val checked = MutableLiveData<Boolean>(false)
    val saving: LiveData<Boolean> = Transformations.map(checked) { it == true }

    val finalActionEvent = MutableLiveData<Event<String>>()
    val favEvent = MutableLiveData<Event<GenericFavInfo>>()

    /** Saves the favourite when the switch is on, else takes the final action. */
    fun onCloseClick() {
        val info = favInfo.value
        if (checked.value == true && info != null) {
            favEvent.value = Event(info)
        } else {
            finalActionEvent.value = Event(finalAction.value ?: "")
        }
    }
}
