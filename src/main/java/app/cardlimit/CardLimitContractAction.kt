/*
 * Sends the AmpliarLimiteTarjetaContratar command with a simulation id and a card, and routes the
 * outcome to the listener given at construction. A successful reply reaches onResult and is
 * wrapped in a response object. A screen reply reaches navigate and becomes a popup. Both paths
 * log one analytics event and empty the session cache before the listener is told.
 */
package app.cardlimit

import activa.model.ModelAction
import app.callback.RequestListener
import app.session.SessionCache
import es.allatro.bancamovil.AnalyticsHelper
import es.allatro.bancamovil.vo.AmpliarLimiteTarjetaContratarRequestVO
import es.allatro.bancamovil.vo.AmpliarLimiteTarjetaResponse
import java.util.Hashtable

class CardLimitContractAction(private val valor: AmpliarLimiteTarjetaContratarRequestVO, private val listener: RequestListener) : ModelAction() {

    init {
        commandName = "AmpliarLimiteTarjetaContratar"
    }

    override fun onStart() {
        prepareCommand()
        putParam("ID_SIMULACION", valor.idSimulacion)
        putParam("TARJETA", valor.tarjeta)
        startCommand()
    }

    override fun navigate(hashtable: Hashtable<String, Any>?, screenAction: ScreenAction?) {
        //registramos evento para análisis
        registerEvent(false)
        // The cast needs PANTALLA to hold a table; a missing popup title or text becomes an empty
        // string.
        val screen = hashtable?.get("PANTALLA") as Hashtable<*, *>
        val title = screen["POPUP_TITULO"] as String? ?: ""
        val message = screen["POPUP_TEXTO"] as String? ?: ""
        // The cache is cleared on this failure path as well, and always before the listener runs.
        SessionCache.getInstance().clearAll()
        listener.send(title, message, screen, screenAction)
    }

    override fun onResult(data: Hashtable<String, Any>) {
        //registramos evento para análisis
        registerEvent(true)
        val response = AmpliarLimiteTarjetaResponse(data)
        SessionCache.getInstance().clearAll()
        listener.onResponse(response)
    }

    private fun registerEvent(ok: Boolean) {
        val params = Hashtable<String, String>()
        params["resultado_operacion"] = if (ok) "OK" else "KO"
        AnalyticsHelper.logEventWithParams("CmdAmpliarLimiteTarjetaContratar", params)
    }

}
