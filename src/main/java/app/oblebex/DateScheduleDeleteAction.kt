/*
 * Removes one scheduled date, named by its API_ID value dateId, from the on/off insurance
 * identified by nuc. onStart sends both values. onResult logs an OK event and notifies the
 * listener with a null payload, ignoring userData, while navigate logs a KO event and passes the
 * popup title, text and screen table on.
 */
package app.oblebex

import activa.model.ModelAction
import activa.model.ModelAction.ScreenAction
import app.callback.RequestListener
import com.elroro.CoreFacade
import java.util.Hashtable

class DateScheduleDeleteAction(
    private val nuc: String,
    private val dateId: String,
    private val listener: RequestListener
) : ModelAction() {

    init {
        commandName = "SegurosOnOffProgramacionFechasBorrado"
    }

    override fun navigate(popupParameters: Hashtable<String, Any>?, screen: ScreenAction?) {
        registerEvent(false)
        val screenHashTable = popupParameters?.get("PANTALLA") as Hashtable<*, *>
        listener.send(
            (screenHashTable["POPUP_TITULO"] as String?).orEmpty(),
            (screenHashTable["POPUP_TEXTO"] as String?).orEmpty(),
            screenHashTable,
            screen
        )
    }

    override fun onResult(userData: Hashtable<String, Any>?) {
        registerEvent(true)
        listener.onResponse(null)
    }

    override fun onStart() {
        prepareCommand()
        putParam("NUC_SEGURO_ONOFF", nuc)
        // This is the same API_ID key that the add action reads back from its result.
        putParam("API_ID", dateId)
        startCommand()
    }

    private fun registerEvent(operationResult: Boolean) {
        CoreFacade.registerEventWithParams(
            "CmdOnOffBajaFechaPrograma",
            Hashtable<String, Any>().apply {
                this["resultado_operacion"] = if (operationResult) "OK" else "KO"
            }
        )
    }


}
