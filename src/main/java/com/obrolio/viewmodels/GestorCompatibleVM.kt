package com.obrolio.viewmodels

import androidx.lifecycle.MutableLiveData
import com.elroro.coreui.base.Event
import com.obrolio.models.GestorModel

/** A view model that holds the customer's manager and can send the user to the manager's screens (the menu's manager entry binds one). */
interface GestorCompatibleVM {
    var gestorModel: MutableLiveData<GestorModel>
    val gestorNavigationEvent: MutableLiveData<Event<GestorModel>>
    fun navigateGestor()
}
