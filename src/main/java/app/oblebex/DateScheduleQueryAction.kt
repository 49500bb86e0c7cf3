/*
 * Fetches the date schedule of the on/off insurance identified by nuc, sending only that value.
 * onResult logs an OK event and wraps the whole userData table in a ScheduleCalendarsVO for the
 * listener. navigate logs a KO event and forwards the popup title, text and screen table instead.
 */
package app.oblebex

import activa.model.ModelAction
import activa.model.ModelAction.ScreenAction
import app.callback.RequestListener
import com.elroro.CoreFacade
import insurance.vo.ScheduleCalendarsVO
import java.util.Hashtable

class DateScheduleQueryAction(
    private val nuc: String,
    private val listener: RequestListener
) : ModelAction() {

    init {
        commandName = "SegurosOnOffProgramacionFechasConsulta"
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
        // userData may be null; it is passed to the ScheduleCalendarsVO constructor unchanged.
        listener.onResponse(ScheduleCalendarsVO(userData))
    }

    override fun onStart() {
        prepareCommand()
        putParam("NUC_SEGURO_ONOFF", nuc)
        startCommand()
    }

    private fun registerEvent(operationResult: Boolean) {
        CoreFacade.registerEventWithParams(
            "CmdOnOffConsultaProgramaFechas",
            Hashtable<String, Any>().apply {
                this["resultado_operacion"] = if (operationResult) "OK" else "KO"
            }
        )
    }

}
