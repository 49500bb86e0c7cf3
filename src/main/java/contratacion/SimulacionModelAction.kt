/*
 * Requests a simulation through the SegurosOnOffCalculoSimulacion command, optionally with
 * nucZalbeTec, and always with the given IBAN. navigate logs a failure and forwards the popup
 * screen to the listener. onResult logs success and delivers a SegurosOnOffSimulacionVO built from
 * the response table.
 */
package contratacion

import app.analytics.AnalyticsParams
import com.elroro.CoreFacade
import app.callback.RequestListener
import activa.model.ModelAction
import insurance.vo.SegurosOnOffSimulacionVO
import java.util.Hashtable

class SimulacionModelAction(private val nucZalbeTec: String?, private val iban: String?, private val listener: RequestListener)
    : ModelAction() {

    init {
        commandName = "SegurosOnOffCalculoSimulacion"
    }

    override fun onStart() {
        prepareCommand()
        // A null, empty or whitespace-only value such as "  " is left out entirely and is not sent
        // as NUC_TARIFA_PLANA.
        if (!nucZalbeTec.isNullOrBlank()) {
            putParam("NUC_TARIFA_PLANA", nucZalbeTec)
        }
        // Unlike the NUC, the IBAN is passed on without any check, null included.
        putParam("IBAN", iban)
        startCommand()
    }

    override fun navigate(hashtable: Hashtable<String, Any>?, action: ModelAction.ScreenAction?) {
        registrarEvento(false)
        // A null response or a missing PANTALLA entry makes this non-null cast throw before the
        // listener is reached.
        val pantalla = hashtable?.get("PANTALLA") as Hashtable<String, Any?>
        val titulo = pantalla["POPUP_TITULO"] as String? ?: ""
        val mensaje = pantalla["POPUP_TEXTO"] as String? ?: ""
        listener.send(titulo, mensaje, pantalla, action)
    }

    override fun onResult(hashtable: Hashtable<String, Any>) {
        registrarEvento(true)
        val simulacionVO = SegurosOnOffSimulacionVO(hashtable)
        listener.onResponse(simulacionVO)
    }

    private fun registrarEvento(exito: Boolean) {
        CoreFacade.registerEventWithParams("CmdOnOffContratarSimulacion", AnalyticsParams.buildResultParams(exito))
    }
}
