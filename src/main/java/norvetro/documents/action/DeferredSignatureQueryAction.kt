/*
 * Requests the detail of one deferred signature request, identified by apiId, and reports the
 * outcome to the listener. onStart fills in and launches the command. onResult logs an ok event
 * and passes on a DetalleFirmaPendiente built from the reply, while navigate logs a ko event and
 * passes on the popup title, text and screen data.
 */
package norvetro.documents.action

import activa.model.ModelAction
import com.elroro.listeners.ResultWithTitleAndObjectModelActionListener
import app.documents.DetalleFirmaPendiente
import com.zenrivan.BuzonIntegrationProvider
import com.elroro.CoreFacade
import util.Constants
import java.util.Hashtable

class DeferredSignatureQueryAction(private val apiId: String, private val listener: ResultWithTitleAndObjectModelActionListener): ModelAction(){

    init {
        commandName = "FirmaDiferidaConsultaSolicitudFirma"
    }

    override fun onStart() {
        prepareCommand()
        putParam("API_ID", apiId)

        val bii = BuzonIntegrationProvider.getIntegration()
        // The contract client id is added only when the integration supplies one; otherwise the
        // request carries API_ID alone.
        if(bii.getEmpresasIdClienteContrato() != null) {
            putParam("ID_CLIENTE_CONTRATO", bii.getEmpresasIdClienteContrato())
        }
        startCommand()
    }

    override fun navigate(hashtable: Hashtable<String, Any>?, action: ModelAction.ScreenAction?) {
        registerEvent(false)
        // The popup fields live under PANTALLA; when it is absent, the empty table leaves title
        // and text as empty strings and the listener still gets a non-null screen.
        val screen = hashtable?.get("PANTALLA") as Hashtable<String, Any>? ?: Hashtable()
        val title = screen["POPUP_TITULO"] as String? ?: ""
        val text = screen["POPUP_TEXTO"] as String? ?: ""
        listener.send(title, text, screen, action)
    }

    override fun onResult(data: Hashtable<String, Any>) {
        registerEvent(true)
        val detalle = DetalleFirmaPendiente(data)
        listener.onResponse(detalle)
    }

    private fun registerEvent(exito: Boolean){
        val params: Hashtable<String, String> = Hashtable()
        params[Constants.resultadoOperacion] = if (exito) Constants.ok else Constants.ko
        CoreFacade.registerEventWithParams(Constants.cmdDetalleSolicitudFirma, params)
    }
}
