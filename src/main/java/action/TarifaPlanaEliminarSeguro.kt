/*
 * Sends the command that removes one insurance from a flat rate, with a flag for a simulated run.
 * The parameters are added between prepareCommand and startCommand. A success records an OK
 * analytics event and passes the whole answer table to the listener, while a refusal records KO
 * and forwards the popup's title and text.
 */
package action

import activa.model.ModelAction
import app.callback.RequestListener
import com.elroro.CoreFacade
import java.util.Hashtable

/**
 * Takes one insurance (nucSeguro) out of the customer's flat rate (nucZalbeTec). The listener gets
 * the bank's answer table, or the popup of a refusal through send().
 */
class TarifaPlanaEliminarSeguro(
    private val nucZalbeTec: String,
    private val nucSeguro: String,
    private val simulacion: Boolean,
    private val listener: RequestListener
) : ModelAction() {

    init {
        commandName = "ZalbeTecEliminarSeguro"
    }

    override fun onStart() {
        prepareCommand()
        putParam("NUC_TARIFA_PLANA", nucZalbeTec)
        putParam("NUC_SEGURO", nucSeguro)
        putParam("SIMULACION", simulacion)
        startCommand()
    }

    override fun navigate(hashtable: Hashtable<String, Any>?, action: ScreenAction?) {
        CoreFacade.registerEventWithParams("CmdZalbeTecEliminarSeguro", Hashtable(mapOf("resultado_operacion" to "KO")))
        // With no PANTALLA table, pantalla is null and the listener gets empty strings for the
        // title and text.
        val pantalla = hashtable?.get("PANTALLA") as Hashtable<*, *>?
        listener.send(pantalla?.get("POPUP_TITULO") as String? ?: "", pantalla?.get("POPUP_TEXTO") as String? ?: "", pantalla, action)
    }

    override fun onResult(data: Hashtable<String, Any>) {
        CoreFacade.registerEventWithParams("CmdZalbeTecEliminarSeguro", Hashtable(mapOf("resultado_operacion" to "OK")))
        listener.onResponse(data)
    }
}
