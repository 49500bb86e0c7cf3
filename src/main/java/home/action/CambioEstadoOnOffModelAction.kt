/*
 * Sends the SegurosOnOffCambioEstado command to switch one insurance on or off, then reports back
 * to the RequestListener. A result is wrapped in OnOffStateResult and passed to onResponse, while
 * navigation passes the popup title and text to send. Both paths log a CmdOnOffCambioEstado event
 * first.
 */
package home.action

import activa.model.ModelAction
import app.callback.RequestListener
import insurance.vo.OnOffStateResult
import com.elroro.CoreFacade
import java.util.Hashtable

class CambioEstadoOnOffModelAction(
    private val nuc: String,
    private val activar: Boolean,
    private val listener: RequestListener
) : ModelAction() {

    init {
        setCommandName("SegurosOnOffCambioEstado")
    }

    override fun onStart() {
        prepareCommand()
        putParam("NUC_SEGURO_ONOFF", nuc)
        // The flag goes as S or N, so activar = false sends ACTIVO = N.
        putParam("ACTIVO", if (activar) "S" else "N")
        startCommand()
    }

    override fun navigate(hashtable: Hashtable<String, Any>?, action: ModelAction.ScreenAction?) {
        registrarEvento(false)
        // A null map or a missing PANTALLA entry makes this cast throw, and absent popup strings
        // fall back to empty.
        val screenHashtable = hashtable?.get("PANTALLA") as Hashtable<*, *>

        val popupTitulo = screenHashtable["POPUP_TITULO"] as String? ?: ""
        val popupTexto = screenHashtable["POPUP_TEXTO"] as String? ?: ""

        listener.send(popupTitulo, popupTexto, screenHashtable, action)
    }


    override fun onResult(hashtable: Hashtable<String, Any>?) {
        registrarEvento(true)

        val result = OnOffStateResult(hashtable)
        listener.onResponse(result)
    }

    private fun registrarEvento(exito: Boolean) {
        val params = Hashtable<String, Any>()
        // For example, a failed activation logs resultado_operacion KO with activar TRUE.
        params["resultado_operacion"] = if (exito) "OK" else "KO"
        params["activar"] = if (activar) "TRUE" else "FALSE"
        CoreFacade.registerEventWithParams("CmdOnOffCambioEstado", params)
    }

}
