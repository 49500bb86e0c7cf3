/*
 * Submits the signature of one deferred signature request, identified by apiId, and reports the
 * outcome to the listener. onResult logs an ok event and passes on a DeferredSigningResult built
 * from the reply, while navigate logs a ko event and passes on the popup title and text.
 */
package norvetro.documents.action

import activa.model.ModelAction
import com.elroro.listeners.ResultWithTitleAndObjectModelActionListener
import app.documents.DeferredSigningResult
import com.zenrivan.BuzonIntegrationProvider
import com.elroro.CoreFacade
import util.Constants
import java.util.Hashtable

class DeferredSignatureSignAction(private val apiId: String, private val listener: ResultWithTitleAndObjectModelActionListener): ModelAction(){

    init {
        commandName = "FirmaDiferidaFirmarSolicitud"
    }

    override fun onStart() {
        prepareCommand()
        putParam("API_ID", apiId)

        val bii = BuzonIntegrationProvider.getIntegration()
        // ID_CLIENTE_CONTRATO is sent only when the integration provides a value.
        if(bii.getEmpresasIdClienteContrato() != null) {
            putParam("ID_CLIENTE_CONTRATO", bii.getEmpresasIdClienteContrato())
        }
        startCommand()
    }

    override fun navigate(hashtable: Hashtable<String, Any>?, action: ModelAction.ScreenAction?) {
        registerEvent(false)
        // Here the popup fields are read from the top level of the table, not from a nested screen
        // table; a null table yields empty strings and is handed to the listener as null.
        val title = hashtable?.get("POPUP_TITULO") as String? ?: ""
        val text = hashtable?.get("POPUP_TEXTO") as String? ?: ""
        listener.send(title, text, hashtable, action)
    }

    override fun onResult(data: Hashtable<String, Any>) {
        registerEvent(true)
        val resultado = DeferredSigningResult(data)
        listener.onResponse(resultado)
    }

    private fun registerEvent(exito: Boolean){
        val params: Hashtable<String, String> = Hashtable()
        params[Constants.resultadoOperacion] = if (exito) Constants.ok else Constants.ko
        CoreFacade.registerEventWithParams(Constants.cmdFirmarSolicitudFirma, params)
    }
}
