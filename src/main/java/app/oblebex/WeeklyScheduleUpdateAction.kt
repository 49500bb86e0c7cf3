/*
 * Replaces the weekly on/off schedule of the insurance identified by nuc with the seven day flags
 * read from schedule. onStart sends the nuc plus one S/N parameter per day, from Monday to Sunday,
 * using booleanToFlag. onResult logs an OK event and builds a new ProgramacionSemanalSeguroOnOffVO
 * from the reply for the listener, while navigate logs a KO event and forwards the popup.
 */
package app.oblebex

import activa.model.ModelAction
import activa.model.ModelAction.ScreenAction
import app.callback.RequestListener
import com.elroro.CoreFacade
import com.lanvoto.vo.ProgramacionSemanalSeguroOnOffVO
import java.util.Hashtable

class WeeklyScheduleUpdateAction(
    private val nuc: String,
    private val schedule: ProgramacionSemanalSeguroOnOffVO,
    private val listener: RequestListener
) : ModelAction() {

    init {
        commandName = "SegurosOnOffProgramacionSemanalActualizacion"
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
        // The listener gets a VO built from the reply, not the schedule object that was sent.
        listener.onResponse(ProgramacionSemanalSeguroOnOffVO(userData))
    }

    override fun onStart() {
        prepareCommand()
        putParam("NUC_SEGURO_ONOFF", nuc)
        // The day values are read when onStart runs, not when the action is built. For example, a
        // schedule active only on weekdays sends S for LUNES through VIERNES and N for SABADO and
        // DOMINGO.
        putParam("LUNES", booleanToFlag(schedule.isMonday()))
        putParam("MARTES", booleanToFlag(schedule.isTuesday()))
        putParam("MIERCOLES", booleanToFlag(schedule.isWednesday()))
        putParam("JUEVES", booleanToFlag(schedule.isThursday()))
        putParam("VIERNES", booleanToFlag(schedule.isFriday()))
        putParam("SABADO", booleanToFlag(schedule.isSaturday()))
        putParam("DOMINGO", booleanToFlag(schedule.isSunday()))
        startCommand()
    }

    private fun registerEvent(operationResult: Boolean) {
        CoreFacade.registerEventWithParams(
            "CmdOnOffActualizacionProgramaSemanal",
            Hashtable<String, Any>().apply {
                this["resultado_operacion"] = if (operationResult) "OK" else "KO"
            }
        )
    }

    // The service expects "S" for an active day and "N" otherwise
    fun booleanToFlag(value: Boolean): String {
        return if (value) "S" else "N"
    }

}
