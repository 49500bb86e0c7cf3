/*
 * Starts terminal provisioning with an alias and PIN. It sends these with device details, a
 * time-based RND value, an SMS flag and, when any are found, the suspicious-library list. On
 * success it logs an OK event, saves the client number and PIN length to preferences, and forwards
 * the whole reply with an empty title and text. On failure it logs KO and forwards the popup title
 * and text with the screen action.
 */
package app.ops.terminal

import activa.model.ModelAction
import activa.model.ModelAction.ScreenAction
import app.callback.Requester
import coreutils.SecurityChecks
import app.di2.DeviceUtils
import es.allatro.bancamovil.AnalyticsHelper
import es.allatro.bancamovil.App
import app.tas.model.TalratiaWrapper
import java.util.Date
import java.util.Hashtable

class ProvisionInitModelAction(private val alias: String, private val pin: String,
                               private val mListener: Requester?) : ModelAction() {

    /**
     * Milliseconds since the epoch, taken once when the object is built, so RND reflects
     * construction time rather than send time.
     */
    private val desafio = Date().time.toString()

    init {
        setCommandName("ProvisionInit")
    }

    override fun onStart() {
        this.prepareAutoProvision(alias)
        putParam("ALIAS", alias)
        putParam("PIN", pin)

        val app = App.getInstance()

        putParam("VERSION", app.getVersionName())
        putParam("TERMINAL_ID", DeviceUtils.getFirebaseInstanceId())
        val oldTerminalId = DeviceUtils.getDeviceId2()
        if (oldTerminalId != null) {
            putParam("OLD_TERMINAL_ID", oldTerminalId)
        }
        putParam("PLATFORM", DeviceUtils.getPlatformType())
        putParam("DEVNAME", DeviceUtils.getDeviceModel())
        putParam("VENDOR", DeviceUtils.getManufacturerAndBrand())
        putParam("VARIANTE", DeviceUtils.getOsFamily())
        putParam("SW_VERSION", DeviceUtils.getOsVersion())
        putParam("RND", this.desafio)
        putParam("SMS", "SI")
        putParam("BUILD_VERSION", DeviceUtils.getAppVersionCode())

        val suspiciousLibraries = SecurityChecks.suspiciousLibraries
        // The list is sent only when it is non-empty, so an empty result leaves the parameter out.
        if (suspiciousLibraries.isNotEmpty()) {
            putParam("SUSPICIOUS_LIBRARIES", suspiciousLibraries)
        }

        dispatch()
    }

    override fun onResult(ht: Hashtable<String, Any>) {
        var map = Hashtable<String, String?>()
        map["resultado_operacion"] = "OK"
        map["resultado_servidor"] = ht["RESULTADO"] as String? ?: ""
        AnalyticsHelper.logEventWithParams("Provision_Autenticacion_Accion", map)

        val prefs = App.getPreferences()
        val clientId = ht["CLIENT_ID"] as String?
        if (!clientId.isNullOrEmpty()) {
            prefs.storeForm("CLIENT_NUMBER", clientId)
            TalratiaWrapper.getInstance().onPinValidated()
        }
        // This is stored on every success; for example, a four-digit PIN gives "4".
        prefs.storeForm("PIN_LENGTH", pin.length.toString())
        mListener?.send("", "", ht)
    }

    override fun navigate(ht: Hashtable<String, Any>, actionToBeDone: ScreenAction) {
        val map = Hashtable<String, String?>()
        map["resultado_operacion"] = "KO"
        map["resultado_servidor"] = ht["RESULTADO"] as String? ?: ""
        AnalyticsHelper.logEventWithParams("Provision_Autenticacion_Accion", map)

        val title = ht["POPUP_TITULO"] as String? ?: ""
        val message = ht["POPUP_TEXTO"] as String? ?: ""
        mListener?.send(title, message, ht, actionToBeDone)
    }
}
