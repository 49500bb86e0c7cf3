package validation;

import activa.model.ModelAction;

import app.license.ToxoSession;
import app.tas.model.TalratiaWrapper;

import com.braroto.abancanetwork.utils.RequestHandler;

import java.util.Hashtable;

/**
 * The risk challenge run before a PIN validation or a PIN reset: the device's licence and
 * activation go to the bank with the Talratia session as the EvaluacionRiesgo command. An answer
 * lets the caller go on (handler.clear()); an error screen is the challenge error (handler.send()).
 * The PIN is not part of the challenge: the caller validates it afterwards.
 */
public class ValidationRequest extends ModelAction {

    private final ToxoSession session;
    private final RequestHandler handler;

    public ValidationRequest(ToxoSession session, String pin, RequestHandler handler) {
        this.session = session;
        this.handler = handler;
        setCommandName("EvaluacionRiesgo");
    }

    @Override
    public void onStart() {
        prepareCommand();
        if (session.getLicence() != null) {
            putParam("NLICENCIA", session.getLicence());
        }
        if (session.getActivation() != null) {
            putParam("NACTIVA", session.getActivation());
        }
        // the monitor's session exists once its SDK started one (the remote flag enables it)
        if (TalratiaWrapper.getInstance().getSessionId() != null) {
            putParam("TALRATIA_BANK_SESSION_ID", TalratiaWrapper.getInstance().getSessionId());
        }
        putParam("TALRATIA_PUID", TalratiaWrapper.getInstance().getPuid());
        startCommand();
    }

    @Override
    protected void navigate(Hashtable<String, Object> data, ScreenAction action) {
        handler.send(data, action);
    }

    @Override
    protected void onResult(Hashtable<String, Object> data) {
        handler.clear();
    }
}
