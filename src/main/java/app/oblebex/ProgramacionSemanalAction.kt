/*
 * Runs the weekly schedule query for the on/off insurance identified by nuc and reports the
 * outcome to the listener. onStart sends the command named in init with the NUC parameter.
 * onResult wraps the data in a VO for onResponse, while navigate passes the popup title, text and
 * screen table to send; each path logs OK or KO first.
 */
package app.oblebex

import com.elroro.CoreFacade
import com.lanvoto.vo.ProgramacionSemanalSeguroOnOffVO
import app.callback.RequestListener
import activa.model.ModelAction
import java.util.Hashtable

class ProgramacionSemanalAction(
    private val nuc: String,
    private val listener: RequestListener
) : ModelAction() {
    init {
        commandName = "SegurosOnOffProgramacionSemanalConsulta"
    }

    override fun navigate(hashtable: Hashtable<String, Any>?, action: ModelAction.ScreenAction?) {
        registrarEvento(false)
        val pantalla = hashtable?.get("PANTALLA") as Hashtable<String, Any>
        // A missing title or text becomes an empty string rather than null.
        val title = pantalla["POPUP_TITULO"] as String? ?: ""
        val text = pantalla["POPUP_TEXTO"] as String? ?: ""
        listener.send(title, text, pantalla, action)
    }

    override fun onResult(data: Hashtable<String, Any>?) {
        registrarEvento(true)
        listener.onResponse(ProgramacionSemanalSeguroOnOffVO(data))
    }

    override fun onStart() {
        prepareCommand()
        putParam("NUC_SEGURO_ONOFF", nuc)
        startCommand()
    }

    // Records the outcome of the weekly schedule query as an OK/KO event
    private fun registrarEvento(exito: Boolean) {
        val params = Hashtable<String, Any>()
        params["resultado_operacion"] = if (exito) "OK" else "KO"
        CoreFacade.registerEventWithParams("CmdOnOffConsultaProgramaSemanal", params)
    }
}
