package com.obrolio.viewmodels

import androidx.lifecycle.MutableLiveData
import com.elroro.coreui.base.Event
import com.obrolio.models.GestorModel

/**
 * A view model that shows the customer's manager in a menu item (the gestor menu item binding):
 * the manager's data and the event that opens the manager's screen.
 */
interface GestorCompatibleVM {
    var gestorModel: MutableLiveData<GestorModel>
    val gestorNavigationEvent: MutableLiveData<Event<GestorModel>>
    fun navigateGestor()
}
