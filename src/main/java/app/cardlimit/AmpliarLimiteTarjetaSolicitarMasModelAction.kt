/*
 * Sends a card-limit request built from the request object's card, limit and currency, then
 * reports the outcome. A success is wrapped in a response object for the listener, while a
 * navigation reply passes on its popup title, text and screen table. Both paths first log one
 * analytics event marked OK or KO.
 */
package app.cardlimit

import activa.model.ModelAction
import activa.model.ModelAction.ScreenAction
import com.elroro.listeners.ResultWithTitleAndObjectModelActionListener
import es.allatro.bancamovil.AnalyticsHelper
import es.allatro.bancamovil.vo.AmpliarLimiteTarjetaSolicitarMasRequestVO
import es.allatro.bancamovil.vo.AmpliarLimiteTarjetaSolicitarMasResponseVO
import java.util.Hashtable

class AmpliarLimiteTarjetaSolicitarMasModelAction(
        private val valor: AmpliarLimiteTarjetaSolicitarMasRequestVO,
        private val listener: ResultWithTitleAndObjectModelActionListener
) : ModelAction() {
    init {
        setCommandName("AmpliarLimiteTarjetaSolicitarMas")
    }

    override fun onStart() {
        // Parameters are added only between preparing and starting the command.
        prepareCommand()

        putParam("TARJETA", valor.tarjeta)
        putParam("LIMITE", valor.limite)
        putParam("MONEDA", valor.moneda)

        startCommand()
    }

    override fun navigate(ht: Hashtable<String, Any>?, actionShouldBeDone: ScreenAction?) {
        registrarEvento(false)
        // The popup fields sit inside the nested PANTALLA table, not at the top level of the
        // reply; a missing title or text becomes an empty string.
        val pantalla = ht?.get("PANTALLA") as Hashtable<String, Any>
        val title = pantalla["POPUP_TITULO"] as String? ?: ""
        val message = pantalla["POPUP_TEXTO"] as String? ?: ""
        listener.send(title, message, pantalla, actionShouldBeDone)
    }

    override fun onResult(data: Hashtable<String, Any>) {
        registrarEvento(true)
        val responseVO = AmpliarLimiteTarjetaSolicitarMasResponseVO(data)
        listener.onResponse(responseVO)
    }

    private fun registrarEvento(exito: Boolean) {
        val map = Hashtable<String, String>()
        map["resultado_operacion"] = if (exito) "OK" else "KO"
        AnalyticsHelper.logEventWithParams("CmdAmpliarLimiteTarjetaSolicitarMas", map)
    }
}
