/*
 * Asks the server to calculate a simulation over listaNucSeguros, optionally tied to an existing
 * NUC_TARIFA_PLANA. onStart fills the request between prepareCommand and startCommand. onResult
 * logs OK and hands the listener a FlatRateSimulation built from the response. navigate logs KO
 * and forwards the popup fields with empty defaults.
 */
package zalbetec.action

import activa.model.ModelAction
import app.callback.RequestListener
import com.elroro.CoreFacade
import insurance.vo.FlatRateSimulation
import java.util.Hashtable
import java.util.Vector

/**
 * CmdZalbeTecSimular
 */
class ZalbeTecSimulacion(
    private val nucZalbeTec: String?,
    private val listaNucSeguros: Vector<Any>,
    private val listener: RequestListener
) : ModelAction() {

    init {
        commandName = "ZalbeTecCalcularSimulacion"
    }

    override fun onStart() {
        prepareCommand()
        when {
            !nucZalbeTec.isNullOrBlank() -> putParam("NUC_TARIFA_PLANA", nucZalbeTec)
        }

        // The Vector is always sent as given, even when it is empty. Only the NUC is optional.
        putParam("LISTA_NUCS_SEGUROS", listaNucSeguros)

        startCommand()
    }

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
        listener.onResponse(FlatRateSimulation(data))
    }

    private fun registrarEvento(exito: Boolean) {
        val params = Hashtable<String, Any>()
        params["resultado_operacion"] = if (exito) "OK" else "KO"
        // Only a non-blank nucZalbeTec marks the event as editar. For example, both null and ""
        // log contratar.
        params["operacion"] = if (nucZalbeTec.isNullOrBlank()) "contratar" else "editar"
        CoreFacade.registerEventWithParams("CmdZalbeTecSimular", params)
    }
}
