package app.modelaction

import activa.model.ModelAction
import app.analytics.AnalyticsParams
import app.callback.RequestListener
import com.elroro.CoreFacade
import com.elroro.vo.CallMeBackResponseVO as CallMeBackResponse
import java.util.Hashtable

/**
 * Model action for the CallMeBack command.
 *
 *
 * Available parameters:
 *
 * PRODUCTO: String.
 * Product the call is requested for.
 *
 * ACCION: String.
 * Action requested.
 *
 * PARAMETROS: Hashtable<String, Any>.
 * Parameters particular to each product, sent with the command when present.
 *
 */
class CallMeBackModelAction(
    private val producto: String,
    private val accion: String,
    private val parametros: Hashtable<String, Any>?,
    private val listener: RequestListener
) : ModelAction() {

    /**
     * The command name is fixed here so it is set before onStart prepares the command.
     */
    init {
        commandName = CALLMEBACK_COMMAND
    }

    override fun onStart() {
        prepareCommand()
        putParam("PRODUCTO", producto)
        putParam("ACCION", accion)
        // When there are no product parameters, PARAMETROS is left out instead of being sent
        // empty.
        parametros?.let { putParam("PARAMETROS", it) }
        startCommand()
    }

    override fun onResult(hashtable: Hashtable<String, Any>?) {
        registerEvent(true)
        listener.onResponse(CallMeBackResponse(hashtable))
    }

    override fun navigate(hashtable: Hashtable<String, Any>?, action: ModelAction.ScreenAction?) {
        // Navigating is recorded in analytics as an unsuccessful result.
        registerEvent(false)
        // A null table or a missing PANTALLA throws here. Past this line the table is known to be
        // non-null.
        val screen = hashtable?.get("PANTALLA") as Hashtable<*, *>
        val title: String? = hashtable["POPUP_TITULO"] as String?
        val titleValue = title ?: ""
        val text: String? = hashtable["POPUP_TEXTO"] as String?
        val textValue = text ?: ""
        listener.send(titleValue, textValue, screen, action)
    }

    /**
     * Registers event for analytics of this command
     */
    private fun registerEvent(exito: Boolean) {
        val params = AnalyticsParams.buildResultParams(exito)
        var eventName = "CallMeBack"
        // CODIGO_OPERACION switches the event to CmdCallMeBackSeguros and sends that code as
        // accion. Otherwise the event is CmdCallMeBack.
        if (parametros?.containsKey("CODIGO_OPERACION") == true) { // This is Seguro
            params["accion"] = parametros["CODIGO_OPERACION"].toString()
            eventName = "CallMeBackSeguros"
        }
        CoreFacade.registerEventWithParams("Cmd$eventName", params)
    }

    companion object {
        private const val CALLMEBACK_COMMAND = "CallMeBack"
    }
}
