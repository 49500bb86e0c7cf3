/*
 * Sends the "FirmaDiferidaConsultaSolicitudDocumentacion" command to fetch the detail of one
 * pending request and reports it to a RequestListener. Only the API id and, when present, the
 * client contract id go into the command. The type is used just for the analytics event. Results
 * come back as a DetalleDocumentacionPendiente through onResult, and errors come back through
 * navigate.
 */
package buzon.documentacion

import activa.model.ModelAction
import app.callback.RequestListener
import app.documents.DetalleDocumentacionPendiente
import com.zenrivan.BuzonIntegrationProvider
import com.elroro.CoreProviders
import util.Constants
import java.util.Hashtable

class ConsultaDetalleDocumentacionModelAction (
    private val apiID: String,
    private val tipo: String,
    private val listener: RequestListener
) : ModelAction() {

    init {
        setCommandName("FirmaDiferidaConsultaSolicitudDocumentacion")
    }

    override fun onStart() {
        prepareCommand()
        putParam("API_ID", apiID)
        // The contract id is added only when the integration has one, so the command otherwise
        // lacks that key.
        if (BuzonIntegrationProvider.getIntegration().empresasIdClienteContrato != null) {
            putParam(
                "ID_CLIENTE_CONTRATO",
                BuzonIntegrationProvider.getIntegration().empresasIdClienteContrato
            )
        }
        startCommand()
    }

    override fun navigate(
        hashtable: Hashtable<String, Any>?,
        action: ModelAction.ScreenAction?
    ) {
        registrarEvento2(false)
        // The error screen data carries the popup title and text
        val pantalla = hashtable?.get("PANTALLA") as Hashtable<*, *>
        // Absent popup title or text falls back to an empty string.
        listener.send(
            pantalla["POPUP_TITULO"] as String? ?: "",
            pantalla["POPUP_TEXTO"] as String? ?: "",
            pantalla,
            action
        )
    }

    override fun onResult(data: Hashtable<String, Any>) {
        registrarEvento2(true)
        val detalle = DetalleDocumentacionPendiente(data)
        listener.onResponse(detalle)
    }

    /**
     * This event goes through the core integration's registrarEvento, not CoreFacade.
     */
    private fun registrarEvento2(exito: Boolean) {
        val map = Hashtable<String, String?>()
        if (exito) {
            map[Constants.resultadoOperacion] = Constants.ok
        } else {
            map[Constants.resultadoOperacion] = Constants.ko
        }
        map[Constants.tipo] = tipo
        CoreProviders.getCoreIntegration().registrarEvento(Constants.cmdDetalleSolicitudDocumentacion, map)
    }
}
