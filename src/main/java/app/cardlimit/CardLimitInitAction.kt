/*
 * Sends the AmpliarLimiteTarjetaInit command for one card and reports back to the listener given
 * at construction. onStart adds the card parameter between prepareCommand and startCommand. A
 * successful reply reaches onResult and is wrapped in an init response object. A screen reply
 * reaches navigate and is passed on as a popup. Unlike the contract action, this class never
 * touches the session cache.
 */
package app.cardlimit

import activa.model.ModelAction
import app.callback.RequestListener
import es.allatro.bancamovil.AnalyticsHelper
import es.allatro.bancamovil.vo.AmpliarLimiteTarjetaInitRequest
import es.allatro.bancamovil.vo.AmpliarLimiteTarjetaInitResponseVO
import java.util.Hashtable

class CardLimitInitAction (private val valor: AmpliarLimiteTarjetaInitRequest, private val listener: RequestListener) : ModelAction() {

    init {
        commandName = "AmpliarLimiteTarjetaInit"
    }

    override fun onStart() {
        prepareCommand()
        putParam("TARJETA", valor.tarjeta)
        startCommand()
    }

    override fun navigate(hashtable: Hashtable<String, Any>?, screenAction: ScreenAction?) {
        //registramos evento para análisis
        registerEvent(false)
        val screen = hashtable?.get("PANTALLA") as Hashtable<*, *>
        val title = screen["POPUP_TITULO"] as String? ?: ""
        val message = screen["POPUP_TEXTO"] as String? ?: ""
        listener.send(title, message, screen, screenAction)
    }

    override fun onResult(data: Hashtable<String, Any>) {
        //registramos evento para análisis
        registerEvent(true)
        val response = AmpliarLimiteTarjetaInitResponseVO(data)
        listener.onResponse(response)
    }

    /**
     * Logs CmdAmpliarLimiteTarjetaInit with resultado_operacion set to OK when called from
     * onResult and KO when called from navigate.
     */
    private fun registerEvent(ok: Boolean) {
        val params = Hashtable<String, String>()
        params["resultado_operacion"] = if (ok) "OK" else "KO"
        AnalyticsHelper.logEventWithParams("CmdAmpliarLimiteTarjetaInit", params)
    }

}
