/*
 * Runs the CeroComisionesConsulta command with the app locale and reports its outcome to a
 * RequestListener. onStart fills and sends the command. onResult and navigate handle the two
 * outcomes, and each logs an OK or KO analytics event before calling the listener. A result is
 * wrapped in CeroComisionesVO. Otherwise, the popup title and text from the PANTALLA table go to
 * listener.send.
 */
package es.allatro.bancamovil.reports.cerocomisiones.modelaction

import activa.model.ModelAction
import app.callback.RequestListener
import es.allatro.bancamovil.AnalyticsHelper
import es.allatro.bancamovil.App
import es.allatro.bancamovil.vo.CeroComisionesVO
import java.util.Hashtable

class ConsultaCeroComisionesModelAction(private val listener: RequestListener) : ModelAction() {

    init {
        this.commandName = "CeroComisionesConsulta"
    }

    override fun onStart() {
        prepareCommand()
        putParam("IDIOMA", App.getInstance().locale)
        startCommand()
    }

    override fun navigate(ht: Hashtable<String, Any>?, actionShouldBeDone: ModelAction.ScreenAction?) {
        registrarEvento(false)
        val pantalla = ht?.get("PANTALLA") as Hashtable<*, *>
        with (pantalla) {
            // A missing popup title or text becomes an empty string, and the whole screen table
            // and the pending action go along with it.
            listener.send(
                    this["POPUP_TITULO"] as String? ?: "",
                    this["POPUP_TEXTO"] as String? ?: "",
                    this,
                    actionShouldBeDone
            )
        }
    }

    override fun onResult(data: Hashtable<String, Any>) {
        registrarEvento(true)
        listener.onResponse(CeroComisionesVO(data))
    }

    // Logs the outcome of the command to analytics.
    private fun registrarEvento(exito: Boolean) {
        val parameters = Hashtable<String, String>()
        parameters["resultado_operacion"] =
            (if(exito) "OK" else "KO")
        AnalyticsHelper.logEventWithParams("CmdCeroComisionesConsulta", parameters)
    }
}
