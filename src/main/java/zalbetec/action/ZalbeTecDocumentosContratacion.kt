/*
 * Requests the condition documents for a simulation. ID_SIMULACION and IBAN are always sent, and
 * NUC_TARIFA_PLANA only when it is neither null nor blank. On success, OK is logged and the
 * document list is passed on only if some document of a type other than CAMBIO_CUENTA or CONTRATO
 * remains; otherwise the listener is sent to the previous screen. On failure, KO is logged and the
 * popup fields are forwarded.
 */
package zalbetec.action

import activa.model.ModelAction
import app.callback.RequestListener
import com.elroro.CoreFacade
import insurance.vo.ZalbeTecListaDocumentosContratacionVO
import java.util.Hashtable

/**
 * CmdZalbeTecDocumentosCondiciones
 */
class ZalbeTecDocumentosContratacion(
    private val idSimulacion: String,
    private val nucZalbeTec: String?,
    private val iban: String,
    private val listener: RequestListener
) : ModelAction() {

    init {
        commandName = "ZalbeTecConsultarDocumentosCondicionesSimulacion"
    }

    override fun onStart() {
        prepareCommand()
        putParam("ID_SIMULACION", idSimulacion)
        when {
            !nucZalbeTec.isNullOrBlank() -> putParam("NUC_TARIFA_PLANA", nucZalbeTec)
        }
        putParam("IBAN", iban)
        startCommand()
    }

    override fun navigate(hashtable: Hashtable<String, Any>?, action: ScreenAction?) {
        registrarEvento(false)
        // Title and text default to empty strings, but a missing PANTALLA is passed on as null
        // rather than as an empty Hashtable.
        listener.send(
            hashtable?.get("POPUP_TITULO") as String? ?: "",
            hashtable?.get("POPUP_TEXTO") as String? ?: "",
            hashtable?.get("PANTALLA") as Hashtable<String, Any>?,
            action
        )
    }

    override fun onResult(data: Hashtable<String, Any>) {
        registrarEvento(true)
        val listado = ZalbeTecListaDocumentosContratacionVO(data)

        // Documents whose tipo contains CAMBIO_CUENTA or CONTRATO are set aside first. The full VO
        // reaches onResponse when any other document remains. Otherwise the listener gets empty
        // title and text, no screen, and PREVIOUS_SCREEN_ACTION.
        listado
            .listadoDocumentos
            .filterNot { listado -> listado.tipo().contains("CAMBIO_CUENTA") || listado.tipo().contains("CONTRATO") }
            .let {
                // Example: documents with tipos CONTRATO_A and CAMBIO_CUENTA_B leave an empty list
                // and trigger the back navigation. Adding a CONDICIONES document makes the list
                // non-empty, and the VO that is sent still holds all three documents.
                if (it.isNotEmpty()) {
                    listener.onResponse(listado)
                } else {
                    listener.send("", "", null, ScreenAction.PREVIOUS_SCREEN_ACTION)
                }
            }
    }

    private fun registrarEvento(exito: Boolean) {
        val params = Hashtable<String, Any>()
        params["resultado_operacion"] = if (exito) "OK" else "KO"
        params["operacion"] = if (nucZalbeTec.isNullOrBlank()) "contratar" else "editar"
        CoreFacade.registerEventWithParams("CmdZalbeTecDocumentosCondiciones", params)
    }
}
