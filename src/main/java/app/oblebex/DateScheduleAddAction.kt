/*
 * Adds one scheduled date to the on/off insurance identified by nuc and reports the outcome
 * through the RequestListener. onStart sends the nuc and the date as yyyy-MM-dd text. A success
 * reaches onResult, which logs an OK event and passes on the API_ID value, while navigate logs a
 * KO event and forwards the popup to the listener.
 */
package app.oblebex

import activa.model.ModelAction
import activa.model.ModelAction.ScreenAction
import app.callback.RequestListener
import com.elroro.CoreFacade
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Hashtable

class DateScheduleAddAction(
    private val nuc: String,
    private val date: Date,
    private val listener: RequestListener
) : ModelAction() {

    lateinit var formattedDate: String

    init {
        commandName = "SegurosOnOffProgramacionFechasAlta"
        // Formatted once here, so later changes to the mutable Date are not sent; the default time
        // zone decides the calendar day.
        formattedDate = SimpleDateFormat("yyyy-MM-dd").format(date)
    }

    override fun navigate(popupParameters: Hashtable<String, Any>?, screen: ScreenAction?) {
        registerEvent(false)
        // PANTALLA must hold a Hashtable, or the non-null cast throws; a missing title or text
        // becomes an empty string.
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
        listener.onResponse(userData?.get("API_ID") as String?)
    }

    override fun onStart() {
        prepareCommand()
        putParam("NUC_SEGURO_ONOFF", nuc)
        putParam("FECHA_A_PROGRAMAR", formattedDate)
        startCommand()
    }

    private fun registerEvent(operationResult: Boolean) {
        CoreFacade.registerEventWithParams(
            "CmdOnOffAltaFechaPrograma",
            Hashtable<String, Any>().apply {
                this["resultado_operacion"] = if (operationResult) "OK" else "KO"
            }
        )
    }


}
