/*
 * Holds the shown manager in data and exposes clicks as Event values that the screen observes.
 * getGestorInfo must run first, because onActionClick emits nothing while data is empty.
 */
package com.obrolio.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.elroro.coreui.base.BaseViewModel
import com.elroro.coreui.base.Event
import com.obrolio.models.GestorModel

/** The manager's presentation: the manager shown, "contact" leading to the manager's details, the link closing the screen. */
class GestorInfoViewModel : BaseViewModel() {

    private val data = MutableLiveData<GestorModel>()
    private val viewAction = MutableLiveData<Event<GestorModel>>()
    private val viewActionFinish = MutableLiveData<Event<Boolean>>()

    /**
     * Unlike the other getters, this returns the mutable LiveData, so callers can write to it.
     */
    fun getData(): MutableLiveData<GestorModel> = data

    fun getViewAction(): LiveData<Event<GestorModel>> = viewAction

    fun getViewActionFinish(): LiveData<Event<Boolean>> = viewActionFinish

    fun getGestorInfo(gestor: GestorModel) {
        data.value = gestor
    }

    fun onActionClick() {
        // With no manager set yet, the click is ignored. Otherwise the current manager travels
        // inside the event.
        data.value?.let { viewAction.value = Event(it) }
    }

    fun onLinkClick() {
        // Always emits true. The value only signals that the screen should close.
        viewActionFinish.value = Event(true)
    }
}
