/*
 * Sends the user's accept or reject decision for an app-to-app login as the ConfirmarLoginApp2App
 * command, with the app name and its scope ids as parameters. onStart builds and starts the
 * command. onResult passes the returned URL to the callback, while navigate forwards the table and
 * screen action instead. Both paths record an analytics event with OK or KO and the decision.
 */
package app2app.modelaction

import activa.model.ModelAction
import app2app.vo.App2AppInfoVO
import com.elroro.CoreFacade
import app.callback.ResponseListener
import java.util.ArrayList
import java.util.Hashtable

internal class ConfirmarLoginApp2AppModelAction(private val aceptar: Boolean,
                                                private val info: App2AppInfoVO,
                                                private val callback: ResponseListener?) : ModelAction() {

    init {
        commandName = "ConfirmarLoginApp2App"
    }

    override fun onStart() {
        prepareCommand()

        // The decision is sent as S or N here, but registrarEvento records it as TRUE or FALSE.
        putParam("ACEPTAR", if (aceptar) "S" else "N")
        putParam("APP_NAME", info.appName)
        // Only the scope ids are sent and the descriptions are dropped, so a list with no scopes
        // still sends an empty list.
        val appScopes = ArrayList<String>()
        info.appScopes.forEach {
            appScopes.add(it.id)
        }
        putParam("APP_SCOPES", appScopes)
        startCommand()
    }

    override fun onResult(data: Hashtable<String, Any>?) {
        registrarEvento(true)

        // With a null table the callback is never called, and otherwise the URL value goes to it
        // even when that value is null.
        data?.run {
            val url = this["URL"]
            callback?.onResponse(url)
        }
    }

    override fun navigate(ht: Hashtable<String, Any>?, actionShouldBeDone: ModelAction.ScreenAction?) {
        registrarEvento(false)

        callback?.onResponse(ht, actionShouldBeDone)
    }

    private fun registrarEvento(exito: Boolean) {
        val data = Hashtable<String,String>()
        data["resultado_operacion"] = if (exito) "OK" else "KO"
        data["aceptar"] = if (aceptar) "TRUE" else "FALSE"
        CoreFacade.registerEventWithParams("CmdConfirmarLoginApp2App", data)
    }
}
