/*
 * Sends the server command that accepts a simulation and reports the outcome through the
 * RequestListener. onStart builds the request between prepareCommand and startCommand, adding the
 * simulation id and the NUC only when each is non-blank. onResult logs an OK event and hands a
 * ZalbeTecContratacionVO to the listener. navigate logs KO and forwards the popup title, text and
 * screen.
 */
package zalbetec.action

import activa.model.ModelAction
import app.callback.RequestListener
import com.elroro.CoreFacade
import insurance.vo.ZalbeTecContratacionVO
import java.util.Hashtable

/**
 * CmdZalbeTecConfirmar
 */
class ZalbeTecContratacion(
    private val idSimulacion: String,
    private val nucZalbeTec: String,
    private val listener: RequestListener
) : ModelAction() {

    /**
     * Command sent to the server; the event logged in registrarEvento uses a different name,
     * CmdZalbeTecConfirmar.
     */
    init {
        commandName = "ZalbeTecAceptarSimulacion"
    }

    override fun onStart() {
        prepareCommand()
        // Blank strings, including empty ones, are left out of the request rather than sent as
        // empty parameters.
        when {
            idSimulacion.isNotBlank() -> putParam("ID_SIMULACION", idSimulacion)
        }
        when {
            nucZalbeTec.isNotBlank() -> putParam("NUC_TARIFA_PLANA", nucZalbeTec)
        }
        startCommand()
    }

    /**
     * A null hashtable or a missing key becomes an empty string or an empty Hashtable, so none of
     * the first three arguments reaches the listener as null.
     */
    override fun navigate(hashtable: Hashtable<String, Any>?, action: ScreenAction?) {
        registrarEvento(false)
        listener.send(
            hashtable?.get("POPUP_TITULO") as String? ?: "",
            hashtable?.get("POPUP_TEXTO") as String? ?: "",
            hashtable?.get("PANTALLA") as Hashtable<String, Any>? ?: Hashtable<String, Any>(),
            action
        )
    }

    override fun onResult(data: Hashtable<String, Any>) {
        registrarEvento(true)
        listener.onResponse(ZalbeTecContratacionVO(data))
    }

    private fun registrarEvento(exito: Boolean) {
        val params = Hashtable<String, Any>()
        params["resultado_operacion"] = if (exito) "OK" else "KO"
        // A blank nucZalbeTec logs "contratar"; any value logs "editar".
        params["operacion"] = if (nucZalbeTec.isBlank()) "contratar" else "editar"
        CoreFacade.registerEventWithParams("CmdZalbeTecConfirmar", params)
    }
}
