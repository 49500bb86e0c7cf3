/*
 * Starts a contracting flow of the given type through the SegurosOnOffInicioContratacion command,
 * sending tipo as TIPO. A screen response records a failed analytics event and forwards the popup
 * title, text, full screen table and action. A result records success and reaches the listener as
 * a ContractingStartVO built from the response table.
 */
package contratacion

import app.analytics.AnalyticsParams
import android.content.Context
import com.elroro.CoreFacade
import app.callback.RequestListener
import activa.model.ModelAction
import insurance.vo.ContractingStartVO
import java.util.Hashtable

class InicioContratacionModelAction(private val context: Context, private val tipo: String, private val listener: RequestListener)
    : ModelAction() {

    init {
        commandName = "SegurosOnOffInicioContratacion"
    }

    override fun onStart() {
        prepareCommand()
        putParam("TIPO", tipo)
        startCommand()
    }

    override fun navigate(hashtable: Hashtable<String, Any>?, action: ModelAction.ScreenAction?) {
        registrarEvento(false)
        @Suppress("UNCHECKED_CAST")
        val pantalla = hashtable?.get("PANTALLA") as Hashtable<String, Any?>
        val titulo = pantalla.get("POPUP_TITULO") as String? ?: ""
        val mensaje = pantalla.get("POPUP_TEXTO") as String? ?: ""
        listener.send(titulo, mensaje, pantalla, action)
    }

    override fun onResult(hashtable: Hashtable<String, Any>) {
        registrarEvento(true)
        val contractingStartVO = ContractingStartVO(hashtable)
        listener.onResponse(contractingStartVO)
    }

    private fun registrarEvento(exito: Boolean) {
        CoreFacade.registerEventWithParams("CmdOnOffContratarInicio", AnalyticsParams.buildResultParams(exito))
    }
}
