/*
 * Requests a duplicate receipt with the DuplicadoReciboSeguros command, sending only the API id,
 * and reports the outcome as a popup to a Requester. Success and navigation both invalidate the
 * stored insurance position before calling send. Success passes the title and text with a null
 * page, while navigation also passes the next screen table and screen action.
 */
package seguros.action.duplicado;

import activa.model.ModelAction;

import app.callback.Requester;

import com.lanvoto.SegurosIntegrationHolder;

import java.util.Hashtable;

public class DuplicadoReciboSegurosAction extends ModelAction {

    private String apiId;
    private Requester callback;

    public DuplicadoReciboSegurosAction(String apiId, Requester callback) {
        this.apiId = apiId;
        this.callback = callback;
        setCommandName("DuplicadoReciboSeguros");
    }

    @Override
    public void onStart() {
        prepareCommand();
        putParam("API_ID", apiId);
        startCommand();
    }

    @Override
    protected void navigate(Hashtable<String, Object> nextScreen, ModelAction.ScreenAction screenAction) {
        // nextScreen must not be null here; keys that are absent give null values.
        Hashtable nextPage = (Hashtable) nextScreen.get("PANTALLA");
        String title = (String) nextScreen.get("POPUP_TITULO");
        String message = (String) nextScreen.get("POPUP_TEXTO");

        SegurosIntegrationHolder.getIntegration().invalidatePosicionSeguros();
        callback.send(title, message, nextPage, screenAction);
    }

    @Override
    protected void onResult(Hashtable result) {
        String title = (String) result.get("POPUP_TITULO");
        String message = (String) result.get("POPUP_TEXTO");

        SegurosIntegrationHolder.getIntegration().invalidatePosicionSeguros();
        callback.send(title, message, null);
    }

}
