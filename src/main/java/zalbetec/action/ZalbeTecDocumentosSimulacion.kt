/*
 * Fetches the documents of a simulation, sending the simulation id and the NUC each only when it
 * is non-null and non-blank, so either or both may be missing from the request. onResult logs OK
 * and wraps the data in a ZalbeTecDocumentosSimulacionVO for the listener. navigate logs KO and
 * forwards the title, text and screen.
 */
package zalbetec.action

import activa.model.ModelAction
import app.callback.RequestListener
import com.elroro.CoreFacade
import insurance.vo.ZalbeTecDocumentosSimulacionVO
import java.util.Hashtable

/**
 * CmdZalbeTecDocumentoSimulacion
 */
class ZalbeTecDocumentosSimulacion(
    private val idSimulacion: String?,
    private val nucZalbeTec: String?,
    private val listener: RequestListener
) : ModelAction() {

    init {
        commandName = "ZalbeTecConsultarDocumentosSimulacion"
    }

    override fun onStart() {
        prepareCommand()
        when {
            !idSimulacion.isNullOrBlank() -> putParam("ID_SIMULACION", idSimulacion)
        }
        when {
            !nucZalbeTec.isNullOrBlank() -> putParam("NUC_TARIFA_PLANA", nucZalbeTec)
        }
        startCommand()
    }

    override fun navigate(hashtable: Hashtable<String, Any>?, action: ScreenAction?) {
        registrarEvento(false)
        // Title and text come from the 00_TITULO and 00_LIN_PAN_ keys, not the POPUP_ keys.
        // Missing values fall back to empty strings and an empty Hashtable.
        listener.send(
            hashtable?.get("00_TITULO") as String? ?: "",
            hashtable?.get("00_LIN_PAN_") as String? ?: "",
            hashtable?.get("PANTALLA") as Hashtable<String, Any>? ?: Hashtable<String, Any>(),
            action
        )
    }

    override fun onResult(data: Hashtable<String, Any>) {
        registrarEvento(true)
        listener.onResponse(ZalbeTecDocumentosSimulacionVO(data))
    }

    private fun registrarEvento(exito: Boolean) {
        val params = Hashtable<String, Any>()
        params["resultado_operacion"] = if (exito) "OK" else "KO"
        // Null or blank nucZalbeTec logs "contratar", otherwise "editar".
        params["operacion"] = if (nucZalbeTec.isNullOrBlank()) "contratar" else "editar"
        CoreFacade.registerEventWithParams("CmdZalbeTecDocumentoSimulacion", params)
    }
}
