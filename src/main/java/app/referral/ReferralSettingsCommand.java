/*
 * Requests the referral configuration through the command "BrarotoRefiereConfiguracion", which
 * takes no parameters. A result logs "CmdRefiereConfiguracion" with OK and hands the data, wrapped
 * in ContactFormOptions, to the RequestListener. navigate logs KO and forwards the popup title,
 * popup text, screen data and action.
 */
package app.referral;

import android.content.Context;

import activa.model.ModelAction;

import app.callback.RequestListener;

import es.allatro.bancamovil.AnalyticsHelper;

import es.allatro.bancamovil.vo.ContactFormOptions;

import java.util.Hashtable;

public class ReferralSettingsCommand extends ModelAction {

    private Context context;
    private RequestListener listener;

    public ReferralSettingsCommand(Context context, RequestListener listener) {
        this.context = context;
        this.listener = listener;
        setCommandName("BrarotoRefiereConfiguracion");
    }

    @Override
    public void onStart() {
        prepareCommand();

        startCommand();
    }

    @Override
    protected void onResult(Hashtable<String, Object> result) {
        sendResult( true);
        // The analytics outcome is logged before the listener receives the parsed form.
        ContactFormOptions form = new ContactFormOptions(result);
        listener.onResponse(form);
    }

    @Override
    protected void navigate(Hashtable<String, Object> values, ScreenAction screenAction)
    {
        sendResult( false);
        // Uses the same popup keys as the contact command; a missing key arrives as null.
        Hashtable screenData = (Hashtable) values.get("PANTALLA");
        String title = (String) values.get("POPUP_TITULO");
        String message = (String) values.get("POPUP_TEXTO");
        listener.send(title, message, screenData, screenAction);
    }

    private void sendResult(boolean success) {
        Hashtable params = new Hashtable();
        params.put("resultado_operacion", success ? "OK" : "KO");
        AnalyticsHelper.logEventWithParams("CmdRefiereConfiguracion", params);
    }
}
