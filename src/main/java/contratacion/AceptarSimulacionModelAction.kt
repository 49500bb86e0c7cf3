/*
 * Accepts a calculated simulation by sending its identifier in the SegurosOnOffAceptarSimulacion
 * command. A screen response records a failed event, calls invalidatePosicionSeguros on the
 * integration and hands the popup to the listener. A result records success and reaches the
 * listener wrapped in an OnOffContractResult.
 */
package contratacion

import app.analytics.AnalyticsParams
import com.elroro.CoreFacade
import com.lanvoto.SegurosIntegrationHolder
import app.callback.RequestListener
import activa.model.ModelAction
import insurance.vo.OnOffContractResult
import java.util.Hashtable

class AceptarSimulacionModelAction(private val idSimulacion: String, private val listener: RequestListener)
    : ModelAction() {

    init {
        commandName = "SegurosOnOffAceptarSimulacion"
    }

    override fun onStart() {
        prepareCommand()
        putParam("ID_SIMULACION", idSimulacion)
        startCommand()
    }

    override fun navigate(hashtable: Hashtable<String, Any>?, action: ModelAction.ScreenAction?) {
        registrarEvento(false)
        val pantalla = hashtable?.get("PANTALLA") as Hashtable<String, Any?>
        val titulo = pantalla.get("POPUP_TITULO") as String? ?: ""
        val mensaje = pantalla.get("POPUP_TEXTO") as String? ?: ""
        // This runs before the listener is notified, so the invalidation has already happened even
        // if send throws.
        SegurosIntegrationHolder.getIntegration().invalidatePosicionSeguros()
        listener.send(titulo, mensaje, pantalla, action)
    }

    override fun onResult(hashtable: Hashtable<String, Any>) {
        registrarEvento(true)
        val contractResult = OnOffContractResult(hashtable)
        listener.onResponse(contractResult)
    }

    private fun registrarEvento(exito: Boolean) {
        // Both outcomes go through the same builder under one event name, so only the boolean
        // separates success from failure.
        CoreFacade.registerEventWithParams("CmdOnOffContratarAceptar", AnalyticsParams.buildResultParams(exito))
    }
}
