package com.obrolio.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.elroro.coreui.base.BaseViewModel
import com.elroro.coreui.base.Event
import com.obrolio.integration.GestorIntegrationProvider
import com.obrolio.integration.OfficeCallback
import com.obrolio.models.GestorModel
import com.obrolio.models.OfficeModel

/**
 * The manager's details: the manager, the office (looked up through the app's gestor integration)
 * and the actions: call, write, see the office on the map.
 */
class GestorMoreInfoViewModel : BaseViewModel() {

    private val info = MutableLiveData<GestorModel>()
    private val office = MutableLiveData<OfficeModel>()
    private val viewMailAction = MutableLiveData<Event<String>>()
    private val viewPhoneAction = MutableLiveData<Event<String>>()
    private val viewMapAction = MutableLiveData<Event<OfficeModel>>()

    fun getInfo(): LiveData<GestorModel> = info

    fun getOffice(): LiveData<OfficeModel> = office

    fun getViewMailAction(): LiveData<Event<String>> = viewMailAction

    fun getViewPhoneAction(): LiveData<Event<String>> = viewPhoneAction

    fun getViewMapAction(): LiveData<Event<OfficeModel>> = viewMapAction

    /** Shows the manager and looks up the manager's office; the loading lasts until the office arrives. */
    fun getGestorInfo(gestor: GestorModel) {
        info.value = gestor
        val officeId = gestor.office ?: return
        val integration = GestorIntegrationProvider.getIntegration() ?: return
        setLoading(true)
        integration.getOffice(officeId, object : OfficeCallback {
            override fun onOfficeResolved(office: OfficeModel?) {
                this@GestorMoreInfoViewModel.office.postValue(office)
                loading.postValue(false)
            }
        })
    }

    /** "Call" (the button): the manager's phone. */
    fun onButtonClick() {
        info.value?.phone?.let { viewPhoneAction.value = Event(it) }
    }

    /** The manager's action row: write to the manager. */
    fun onTitleClick() {
        info.value?.email?.let { viewMailAction.value = Event("mailto:$it") }
    }

    /** The office's actions and the footer: the office on the map. */
    fun onActionClick() {
        office.value?.let { viewMapAction.value = Event(it) }
    }

    fun onFooterClick() {
        office.value?.let { viewMapAction.value = Event(it) }
    }
}
