/*
 * Sends the "FirmaDiferidaAsociarDocumentacion" command for a document set and hands the outcome
 * to a RequestListener. onStart fills the parameters from the constructor values and adds the
 * client contract id when the integration holds one, then starts the command. Replies arrive
 * through onResult, which wraps the data in an AsociarDocumentacionVO, or through navigate, which
 * forwards the screen data. Both paths first log an analytics event marked OK or KO with the
 * request type.
 */
package buzon.documentacion

import activa.model.ModelAction
import app.callback.RequestListener
import app.documents.AsociarDocumentacionVO
import com.zenrivan.BuzonIntegrationProvider
import com.elroro.CoreFacade
import util.Constants
import java.util.Hashtable
import java.util.Vector

class AsociarDocumentacionModelAction (
    private val apiID: String,
    private val tipo: String,
    private val subTipo: String,
    private val version_documentos: String,
    private val documentos: Vector<Any>,
    private val listener: RequestListener
) : ModelAction() {

    init {
        setCommandName("FirmaDiferidaAsociarDocumentacion")
    }

    override fun onStart() {
        prepareCommand()
        putParam("API_ID", apiID)
        putParam("TIPO", tipo)
        putParam("SUBTIPO", subTipo)
        putParam("VERSION_DOCUMENTOS", version_documentos)
        putParam("DOCUMENTOS", documentos)
        // The contract id is optional. It is put only when non-null, so the command otherwise
        // carries no such key instead of a null value.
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
        registrarEvento(false)
        // The error screen data carries the popup title and text
        val pantalla = hashtable?.get("PANTALLA") as Hashtable<*, *>
        // A missing popup title or text becomes an empty string, and the whole screen table and
        // the action are still passed on.
        listener.send(
            pantalla["POPUP_TITULO"] as String? ?: "",
            pantalla["POPUP_TEXTO"] as String? ?: "",
            pantalla,
            action
        )
    }

    override fun onResult(data: Hashtable<String, Any>) {
        registrarEvento(true)
        val vo = AsociarDocumentacionVO(data)
        // The integration's ecorrespondencia is cleared only on success, before the listener
        // receives the result.
        BuzonIntegrationProvider.getIntegration().ecorrespondencia = null
        listener.onResponse(vo)
    }

    private fun registrarEvento(exito : Boolean) {
        val map = Hashtable<String, String?>()
        if (exito) {
            map[Constants.resultadoOperacion] = Constants.ok
        } else {
            map[Constants.resultadoOperacion] = Constants.ko
        }
        map[Constants.tipo] = tipo
        CoreFacade.registerEventWithParams(Constants.cmdAsociarDocumentacionSolicitud, map)
    }
}
