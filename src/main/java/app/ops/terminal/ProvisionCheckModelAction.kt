/*
 * Runs the SMS one-time-code provisioning check for a card. It sends card, alias, PIN, code and
 * device details, plus risk data when any is returned. On success it stores the licence, shared
 * value and card in preferences before passing the server's notice to the listener. The risk
 * session starts when the object is built, so its id exists when the request is sent. Success and
 * failure log the same analytics event, told apart by OK or KO and the server result.
 */
package app.ops.terminal

import activa.model.ModelAction
import activa.model.ModelAction.ScreenAction
import app.callback.RequestListener
import coreutils.CoreUtils
import app.di2.DeviceUtils
import es.allatro.bancamovil.AnalyticsHelper
import es.allatro.bancamovil.App
import app.tas.model.TalratiaWrapper
import java.util.Hashtable

class ProvisionCheckModelAction(
    private val tarjeta: String?,
    private val pin: String?,
    private val smsOtp: String?,
    private val alias: String?,
    private val mListener: RequestListener?
) : ModelAction() {

    init {
        setCommandName("ProvisionCheck")
        // This runs at construction, before onStart, so the session id that onStart reads comes
        // from this session.
        TalratiaWrapper.getInstance().initSession(true)
    }

    override fun onStart() {
        this.prepareAutoProvision(tarjeta)
        putParam("NACTIVA", tarjeta)
        putParam("ALIAS", alias)

        val app = App.getInstance()

        putParam("VERSION", app.getVersionName())
        val oldTerminalId = DeviceUtils.getDeviceId2()
        // OLD_TERMINAL_ID is sent only when a previous id exists; the other device fields are
        // always sent.
        if (oldTerminalId != null) {
            putParam("OLD_TERMINAL_ID", oldTerminalId)
        }
        putParam("TERMINAL_ID", DeviceUtils.getFirebaseInstanceId())
        putParam("PLATFORM", DeviceUtils.getPlatformType())
        putParam("DEVNAME", DeviceUtils.getDeviceModel())
        putParam("VENDOR", DeviceUtils.getManufacturerAndBrand())
        putParam("VARIANTE", DeviceUtils.getOsFamily())
        putParam("SW_VERSION", DeviceUtils.getOsVersion())
        putParam("BUILD_VERSION", DeviceUtils.getAppVersionCode())
        putParam("SMSOTP_VALOR", smsOtp)

        putParam("PIN", pin)

        val riskAssessment = CoreUtils.talratia.calculateLoginOperationRisk(commandName, false)

        // When no risk assessment is returned, neither the event data nor the session id is sent.
        riskAssessment?.let {
            putParam("TALRATIA_PINPOINT_EVENT_SEND", it.eventSend)
            putParam("TALRATIA_BANK_SESSION_ID", TalratiaWrapper.getInstance().sessionId)
        }

        dispatch()
    }

    override fun onResult(ht: Hashtable<String, Any>) {
        var map = Hashtable<String, String?>()
        map["resultado_operacion"] = "OK"
        map["resultado_servidor"] = ht["RESULTADO"] as String? ?: ""
        map["tipo_autenticacion"] = "SMS"
        AnalyticsHelper.logEventWithParams("Provision_Segundo_Factor_Accion", map)

        // NLICENCIA must be present with at least ten characters. For example, a 16-character
        // value stores its first 10 characters as NLICENCIA. If NEW_SHARED is null or empty, its
        // last 6 characters go to SHARED.
        val licenciaText = ht["NLICENCIA"] as String?
        val aviso = ht["AVISO"] as String?
        val sharedText = ht["NEW_SHARED"] as String?
        val prefs = App.getPreferences()

        // The first ten characters are the licence; the rest is the shared value when none is sent
        prefs.storeForm("NLICENCIA", licenciaText!!.substring(0, 10))

        if (!sharedText.isNullOrEmpty()) {
            prefs.storeForm("SHARED", sharedText)
        } else {
            prefs.storeForm("SHARED", licenciaText.substring(10))
        }
        prefs.storeForm("NACTIVA", tarjeta)
        // The provisioning flag is set only here, after the licence, shared value and card are
        // stored.
        prefs.storeForm("VENIMOS_PROVISION", "S")
        mListener?.onResponse(aviso)
    }

    override fun navigate(ht: Hashtable<String, Any>, actionToBeDone: ScreenAction) {
        var map = Hashtable<String, String?>()
        map["resultado_operacion"] = "KO"
        // Here, as on the success path, a missing RESULTADO becomes "".
        map["resultado_servidor"] = ht["RESULTADO"] as String? ?: ""
        map["tipo_autenticacion"] = "SMS"
        AnalyticsHelper.logEventWithParams("Provision_Segundo_Factor_Accion", map)

        val title = ht["POPUP_TITULO"] as String? ?: ""
        val message = ht["POPUP_TEXTO"] as String? ?: ""
        mListener?.send(title, message, ht, actionToBeDone)
    }

}
