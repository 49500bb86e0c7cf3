/*
 * Runs the third-party applications query as a model command and relays its outcome to a
 * RequestListener. onStart prepares the command and then starts it. Both outcome paths first
 * record a CmdBajaAplicaciones event: onResult marks it OK and passes the data, wrapped in a
 * response object, to listener.onResponse. navigate marks it KO and reads the popup title and text
 * from the PANTALLA table for listener.send.
 */
package app.terceros.model

import activa.model.ModelAction
import app.vo.ThirdPartyApplicationsRequestVO
import app.vo.ThirdPartyApplicationsResponseVO
import com.elroro.CoreFacade
import app.callback.RequestListener
import java.util.Hashtable

class AplicacionesDeTercerosConsultaModelAction(private val valor: ThirdPartyApplicationsRequestVO, private val listener: RequestListener): ModelAction() {
    init {
        // Set in init so the name is in place before onStart calls prepareCommand.
        commandName = "AplicacionesDeTercerosConsulta"
    }
    override fun onStart() {
        prepareCommand()
        startCommand()
    }

    override fun navigate(ht: Hashtable<String, Any>?, actionShouldBeDone: ModelAction.ScreenAction?) {
        sendBajaResult(false)
        val screen: Hashtable<String, Any> =
            ht?.get("PANTALLA") as Hashtable<String, Any>
        // A missing POPUP_TITULO or POPUP_TEXTO becomes an empty string, so the listener always
        // gets non-null texts.
        val title: String =
            if (screen["POPUP_TITULO"] as String? != null) screen["POPUP_TITULO"] as String else ""
        val text: String =
            if (screen["POPUP_TEXTO"] as String? != null) screen["POPUP_TEXTO"] as String else ""
        // The whole screen table and the requested screen action are passed along with the two
        // texts.
        listener.send(title, text, screen, actionShouldBeDone)
    }

    override fun onResult(data: Hashtable<String, Any>) {
        sendBajaResult(true)
        listener.onResponse(ThirdPartyApplicationsResponseVO(data))
    }

    private fun sendBajaResult(success: Boolean) {
        val params: Hashtable<String, String> = Hashtable<String, String>()
        // True maps to OK and false to KO under the resultado_operacion key.
        params.put("resultado_operacion", if (success) "OK" else "KO")
        CoreFacade.registerEventWithParams("CmdBajaAplicaciones", params)
    }
}
