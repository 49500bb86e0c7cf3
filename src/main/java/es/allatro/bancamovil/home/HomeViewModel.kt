/*
 * Supplies the home screen's manager data. getGestor starts a TempGestorModelAction for the
 * current locale's language code and returns the LiveData that its success callback fills, while
 * errors go to the base class's showError. navigateGestor then wraps the current gestor in an
 * Event for navigation, or wraps an empty GestorModel if none has arrived yet.
 */
package es.allatro.bancamovil.home

import androidx.lifecycle.MutableLiveData
import com.elroro.coreui.base.BaseError
import com.elroro.coreui.base.BaseViewModel
import com.elroro.coreui.base.Event
import com.obrolio.models.GestorModel
import com.obrolio.viewmodels.GestorCompatibleVM
import coreutils.CoreUtils
import listeners2.ErrorModelListener
import com.obrolio.modelactions.TempGestorModelAction

class HomeViewModel : BaseViewModel(), GestorCompatibleVM {

    override var gestorModel: MutableLiveData<GestorModel> = MutableLiveData()

    override val gestorNavigationEvent: MutableLiveData<Event<GestorModel>> = MutableLiveData()

    /** Asks for the customer's manager and returns the data that the answer fills. */
    fun getGestor(): MutableLiveData<GestorModel> {
        TempGestorModelAction(CoreUtils.locale.getLocale().language, object : ErrorModelListener<GestorModel> {
            override fun onErrorProcessData(error: BaseError) {
                this@HomeViewModel.showError(error)
            }

            override fun onSuccessProcessData(dataProcess: GestorModel) {
                try {
                    // LiveData.setValue throws when called off the main thread, so the catch falls
                    // back to postValue, which delivers the value later on the main thread.
                    gestorModel.value = dataProcess
                } catch (e: Exception) {
                    gestorModel.postValue(dataProcess)
                }
            }

        }).onStart()
        // The LiveData is returned right away, so observers see the gestor only once the success
        // callback stores it.
        return gestorModel
    }

    override fun navigateGestor() {
        // If this is called before the load finishes, it still navigates, but with a blank
        // GestorModel.
        val data = if (gestorModel.value != null) {
            gestorModel.value!!
        } else {
            GestorModel()
        }
        gestorNavigationEvent.value = Event(data)
    }
}
