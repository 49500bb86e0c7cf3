package com.obrolio.modelactions

import activa.model.ModelAction
import activa.model.ModelAction.ScreenAction
import com.braroto.abancanetwork.utils.AppLog
import com.elroro.coreui.base.BaseError
import com.elroro.coreutils.extensions.extractPopup
import com.obrolio.models.GestorModel
import coreutils.CoreUtils
import listeners2.ErrorModelListener
import java.util.Hashtable

/***
 * Clase que consulta el servicio de Gestor
 * @param idioma Idioma enviado en la consulta.
 * @param listener Interfaz para completar la carga de vista aportando los datos.
 */
class TempGestorModelAction(val idioma: String?,
                            private val listener: ErrorModelListener<GestorModel>) : ModelAction() {

    companion object{
        const val PARAM_IDIOMA = "IDIOMA"
        const val PRIVATE_LOG_TAG = "TempGestorModelAction"
    }

    init {
        commandName = "GestorConsulta"
    }

    val CACHE_GESTOR = "CACHE_GESTOR"

    override fun onStart() {
        // A cached model answers without a request. Only a model with TIENE_GESTOR equal to S is
        // ever cached, so a customer without gestor is queried again on every call.
        if (CoreUtils.cache.get(CACHE_GESTOR, GestorModel::class.java) != null) {
            listener.onSuccessProcessData(CoreUtils.cache.get(CACHE_GESTOR, GestorModel::class.java))
        } else {
            prepareCommand()
            putParam(PARAM_IDIOMA, idioma)
            startCommand()
        }
    }

    override fun navigate(ht: Hashtable<String, Any>, actionToBeDone: ScreenAction) {
        //Si hay algún error de carga mostrará el popup.
        AppLog.warn(PRIVATE_LOG_TAG, "Ha habido un error => $actionToBeDone")
        listener.onErrorProcessData(BaseError(action = actionToBeDone, popup = extractPopup(ht)))
    }

    override fun onResult(ht: Hashtable<String, Any>) {
        AppLog.info(PRIVATE_LOG_TAG, "processData")
        // Si el valor es igual a S
        if (ht.containsKey("TIENE_GESTOR") && ht["TIENE_GESTOR"] == "S") {
            try {
                val gestor = GestorModel()
                gestor.load(ht)
                //Guarda el modelo en cache. Util para no pedir el Modelo a WS varias veces.
                CoreUtils.cache.save(CACHE_GESTOR, gestor)
                //Modelo con datos completados y función de carga correcta en la interfaz.
                listener.onSuccessProcessData(gestor)
            } catch (e: Exception) {
                // Any failure while loading the model is reported as a timeout exit, and nothing
                // is cached.
                listener.onErrorProcessData(BaseError(ScreenAction.TIMEOUT_EXIT_ACTION))
            }
        } else {
            //Si el valor es distinto a S.
            listener.onSuccessProcessData(null)
        }
    }
}
