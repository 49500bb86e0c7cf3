/*
 * Sends the AmpliarLimiteTarjetaSimulacion command with a card, a limit, a currency and an
 * insurance value, and hands the answer to the listener given at construction. A successful reply
 * is wrapped in a simulation response object. A screen reply is turned into a popup title, text
 * and screen table. Each path first logs one analytics event.
 */
package app.cardlimit

import activa.model.ModelAction
import app.callback.RequestListener
import es.allatro.bancamovil.AnalyticsHelper
import es.allatro.bancamovil.vo.AmpliarLimiteTarjetaSimulacionResponseVO
import es.allatro.bancamovil.vo.CardLimitSimulationRequest
import java.util.Hashtable

class CardLimitSimulationAction(private val valor: CardLimitSimulationRequest, private val listener: RequestListener) : ModelAction() {

    init {
        commandName = "AmpliarLimiteTarjetaSimulacion"
    }

    override fun onStart() {
        prepareCommand()
        putParam("TARJETA", valor.tarjeta)
        putParam("LIMITE", valor.limite)
        putParam("MONEDA", valor.moneda)
        putParam("SEGURO", valor.seguro)
        startCommand()
    }

    override fun navigate(hashtable: Hashtable<String, Any>?, screenAction: ScreenAction?) {
        //registramos evento para análisis
        registerEvent(false)
        // A missing PANTALLA entry makes this cast throw; an absent POPUP_TITULO or POPUP_TEXTO
        // falls back to an empty string.
        val screen = hashtable?.get("PANTALLA") as Hashtable<*, *>
        val title = screen["POPUP_TITULO"] as String? ?: ""
        val message = screen["POPUP_TEXTO"] as String? ?: ""
        listener.send(title, message, screen, screenAction)
    }

    override fun onResult(data: Hashtable<String, Any>) {
        //registramos evento para análisis
        registerEvent(true)
        val response = AmpliarLimiteTarjetaSimulacionResponseVO(data)
        listener.onResponse(response)
    }

    private fun registerEvent(ok: Boolean) {
        val params = Hashtable<String, String>()
        params["resultado_operacion"] = if (ok) "OK" else "KO"
        AnalyticsHelper.logEventWithParams("CmdAmpliarLimiteTarjetaSimulacion", params)
    }

}
