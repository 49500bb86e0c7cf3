/*
 * Confirms an email change by sending the address and the validation code the user entered, then
 * reports to a RequestListener. On the KO path the listener gets the popup title, text and screen
 * table from the result. On success the session's updater is cleared and the listener receives a
 * ValidationFlags built from the whole result table.
 */
package network.task;

import activa.model.ModelAction;

import app.callback.RequestListener;
import app.contact.ValidationFlags;
import app.session.SessionCache;

import es.allatro.bancamovil.AnalyticsHelper;

import java.util.Hashtable;

public class EmailVerifyOperation extends ModelAction {

    private RequestListener resultHandler;
    private String code;
    private String email;

    public EmailVerifyOperation(String email, String code, RequestListener handler) {
        this.resultHandler = handler;
        this.code = code;
        this.email = email;
        setCommandName("CambioEmailConfirmacion");
    }


    @Override
    public void onStart() {
        prepareCommand();

        putParam("CODIGO_VALIDACION", code);
        putParam("EMAIL", email);

        startCommand();
    }


    @Override
    protected void navigate(Hashtable<String, Object> result, ScreenAction action) {
        AnalyticsHelper.logEventWithParam("CmdCambioEmailVerificar", "resultado_operacion", "KO");

        Hashtable screen = (Hashtable) result.get("PANTALLA");
        String popupTitle = (String) result.get("POPUP_TITULO");
        String popupText = (String) result.get("POPUP_TEXTO");

        resultHandler.send(popupTitle, popupText, screen, action);

    }

    @Override
    protected void onResult(Hashtable result) {
        AnalyticsHelper.logEventWithParam("CmdCambioEmailVerificar", "resultado_operacion", "OK");

        // The updater is cleared before the listener is called, so the listener always runs after
        // the session cache has dropped it.
        SessionCache.getInstance().clearUpdater();

        ValidationFlags validationFlags = new ValidationFlags(result);

        resultHandler.onResponse(validationFlags);
    }

}
