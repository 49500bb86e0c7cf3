/*
 * Runs the SegurosOnOffDetalle command for one insurance NUC and reports back through the
 * RequestListener. onResult passes on an InsuranceOnOffDetail built from the result, and navigate
 * passes on the popup title and text from the PANTALLA table. Each of them first logs
 * CmdOnOffDetalle as OK or KO.
 */
package seguros.onoff.detalle

import activa.model.ModelAction
import app.callback.RequestListener
import com.elroro.CoreFacade
import insurance.vo.InsuranceOnOffDetail
import java.util.Hashtable

class SegurosOnOffDetalleAction(
    val nuc: String?,
    val listener: RequestListener
) : ModelAction() {

    init {
        commandName = "SegurosOnOffDetalle"
    }

    override fun onStart() {
        prepareCommand()
        putParam("NUC_SEGURO_ONOFF", nuc)
        startCommand()
    }

    override fun navigate(response: Hashtable<String, Any>?, screenAction: ModelAction.ScreenAction?) {
        registrarEvento(false)
        // A null response or a missing PANTALLA entry makes this cast throw, while an absent title
        // or text is sent as an empty string.
        val pantalla = response?.get("PANTALLA") as Hashtable<*, *>
        listener.send(pantalla["POPUP_TITULO"] as String? ?: "",
            pantalla["POPUP_TEXTO"] as String? ?: "",
            pantalla,
            screenAction)
    }

    override fun onResult(result: Hashtable<String, Any>?) {
        registrarEvento(true)
        listener.onResponse(InsuranceOnOffDetail(result))
    }

    private fun registrarEvento(isSuccess: Boolean) {
        val params = Hashtable<String, Any>()
        val resultadoOperacion =
            if (isSuccess) "OK" else "KO"
        params["resultado_operacion"] = resultadoOperacion
        CoreFacade.registerEventWithParams("CmdOnOffDetalle", params)
    }

}
