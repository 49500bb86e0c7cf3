/*
 * Sends an email change request for one address, with a resend flag, and reports the outcome to a
 * RequestListener. onStart adds the command's parameters after prepareCommand and before
 * startCommand. On the KO path the listener receives the screen and popup from the result. On
 * success the session's updater is cleared and the listener receives an empty response.
 */
package network.task;

import activa.model.ModelAction;

import app.callback.RequestListener;
import app.session.SessionCache;

import risk.RiskAssessment;

import es.allatro.bancamovil.AnalyticsHelper;

import java.util.Hashtable;

import coreutils.CoreUtils;

public class EmailChangeRequestOperation extends ModelAction {

    private RequestListener resultHandler;
    private String email;
    private boolean resend;

    public EmailChangeRequestOperation(String email, boolean resend, RequestListener handler) {
        this.resultHandler = handler;
        this.email = email;
        this.resend = resend;
        setCommandName("CambioEmailSolicitud");
    }


    @Override
    public void onStart() {
        prepareCommand();

        // Risk data is optional: when the assessment is null, the two TALRATIA parameters are left
        // out and the request still goes ahead.
        RiskAssessment riskAssessment = CoreUtils.INSTANCE.getTalratia().calculateSessionOperationRisk(commandName, true);
        if (riskAssessment != null) {
            putParam("TALRATIA_PINPOINT_EVENT_SEND", riskAssessment.getEventSend());
            putParam("TALRATIA_PINPOINT_EVENT_ID", riskAssessment.getEventId());
        }

        putParam("EMAIL", email);
        // The resend flag is sent as a one-letter string, S for true and N for false.
        putParam("REENVIO", resend ? "S" : "N");

        startCommand();
    }


    @Override
    protected void navigate(Hashtable<String, Object> result, ScreenAction action) {
        AnalyticsHelper.logEventWithParam("CmdCambioEmailSolicitud", "resultado_operacion", "KO");

        Hashtable screen = (Hashtable) result.get("PANTALLA");
        String popupTitle = (String) result.get("POPUP_TITULO");
        String popupText = (String) result.get("POPUP_TEXTO");

        resultHandler.send(popupTitle, popupText, screen, action);
    }

    @Override
    protected void onResult(Hashtable result) {
        AnalyticsHelper.logEventWithParam("CmdCambioEmailSolicitud", "resultado_operacion", "OK");

        SessionCache.getInstance().clearUpdater();

        resultHandler.onResponse("");
    }

}
