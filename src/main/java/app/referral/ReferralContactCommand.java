/*
 * Submits a referral contact request as the command "BrarotoRefiereAltaContacto", carrying seven
 * form fields as parameters. A result logs the analytics event "CmdRefiereAlta" with OK and passes
 * the returned data to the Requester with an empty title and message. navigate logs KO and passes
 * on the popup title, popup text, screen data and action.
 */
package app.referral;

import android.content.Context;

import activa.model.ModelAction;

import app.callback.Requester;

import es.allatro.bancamovil.AnalyticsHelper;

import java.util.Hashtable;

/**
 * Sends the referral contact form as the "BrarotoRefiereAlta" analytics event and reports the
 * outcome to the Requester.
 */
public class ReferralContactCommand extends ModelAction {

    private Context context;
    String name;
    String phone;
    String email;
    String reason;
    String schedule;
    String language;
    String notes;
    private Requester listener;

    public ReferralContactCommand(Context context, String name, String phone, String email, String reason, String schedule, String language, String notes, Requester listener) {
        this.context = context;
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.reason = reason;
        this.schedule = schedule;
        this.language = language;
        this.notes = notes;
        this.listener = listener;
        setCommandName("BrarotoRefiereAltaContacto");
    }

    @Override
    public void onStart() {
        // prepareCommand comes first and startCommand last, and every parameter is added between
        // them.
        prepareCommand();

        putParam("NOMBRE",name );
        putParam("TELEFONO", phone);
        putParam("EMAIL", email);
        putParam("MOTIVO", reason);
        putParam("HORARIO", schedule);
        putParam("IDIOMA", language);
        putParam("OBSERVACIONES", notes);

        startCommand();
    }

    @Override
    protected void onResult(Hashtable<String, Object> data) {
        sendResult(true);
        listener.send("", "", data);
    }

    @Override
    protected void navigate(Hashtable<String, Object> values, ScreenAction screenAction)
    {
        sendResult(false);
        // Reads the keys PANTALLA, POPUP_TITULO and POPUP_TEXTO. A missing key yields null, and a
        // value of another type makes the cast throw.
        Hashtable screenData = (Hashtable) values.get("PANTALLA");
        String title = (String) values.get("POPUP_TITULO");
        String message = (String) values.get("POPUP_TEXTO");
        listener.send(title, message, screenData, screenAction);
    }

    private void sendResult(boolean success) {
        // Logs only the outcome, as OK or KO, under resultado_operacion.
        Hashtable params = new Hashtable();
        params.put("resultado_operacion", success ? "OK" : "KO");
        AnalyticsHelper.logEventWithParams("CmdRefiereAlta", params);
    }
}
