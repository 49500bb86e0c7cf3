/*
 * Runs the FirmaDiferidaConsultaSolicitudes command and reports its outcome to a RequestListener.
 * onResult wraps the response in DeferredSignatureSummary. navigate forwards the PANTALLA popup
 * title and text, each empty when absent, together with the screen table and the action.
 */
package es.allatro.bancamovil.reports.e_correspondencia.modelaction

import activa.model.ModelAction
import com.zenrivan.BuzonIntegrationProvider
import app.callback.RequestListener
import es.allatro.bancamovil.vo.DeferredSignatureSummary
import java.util.Hashtable

class ECorrespondenciaFirmasDiferidasModelAction(private val caller: RequestListener) : ModelAction() {

    init {
        this.commandName = "FirmaDiferidaConsultaSolicitudes"
    }

    override fun onStart() {
        prepareCommand()

        // The contract id is added only when the integration has one, so the command otherwise
        // goes out without ID_CLIENTE_CONTRATO.
        if (BuzonIntegrationProvider.getIntegration().empresasIdClienteContrato != null) {
            putParam("ID_CLIENTE_CONTRATO", BuzonIntegrationProvider.getIntegration().empresasIdClienteContrato)
        }
        startCommand()
    }

    // No analytics event is logged for this command.
    private fun registrarEvento(exito: Boolean) {
    }

    override fun navigate(ht: Hashtable<String, Any>?, actionToBeDone: ModelAction.ScreenAction?) {
        registrarEvento(false)
        val pantalla = ht?.get("PANTALLA") as Hashtable<*, *>
        with (pantalla) {
            caller.send(
                    this["POPUP_TITULO"] as String? ?: "",
                    this["POPUP_TEXTO"] as String? ?: "",
                    this,
                    actionToBeDone
            )
        }
    }

    override fun onResult(ht: Hashtable<String, Any>) {
        registrarEvento(true)
        caller.onResponse(DeferredSignatureSummary(ht))
    }
}
