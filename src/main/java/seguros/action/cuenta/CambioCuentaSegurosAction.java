/*
 * Sends the CambioCuentaSeguros command with an API id and an IBAN, then reports a popup to a
 * Requester. Both the success path and the navigation path mark the stored insurance position
 * invalid before notifying the callback. Success carries only a title and text, while navigation
 * also forwards the next screen table and screen action.
 */
package seguros.action.cuenta;

import activa.model.ModelAction;

import app.callback.Requester;

import com.lanvoto.SegurosIntegrationHolder;

import java.util.Hashtable;

public class CambioCuentaSegurosAction extends ModelAction {

    private String apiId;
    private String ibanCuenta;
    private Requester callback;

    public CambioCuentaSegurosAction(String apiId, String iban, Requester callback) {
        this.apiId = apiId;
        this.ibanCuenta = iban;
        this.callback = callback;
        setCommandName("CambioCuentaSeguros");
    }

    @Override
    public void onStart() {
        prepareCommand();
        putParam("API_ID", apiId);
        putParam("IBAN_CUENTA_ASOCIADA", ibanCuenta);

        startCommand();
    }

    @Override
    protected void navigate(Hashtable<String, Object> nextScreen, ModelAction.ScreenAction screenAction) {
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
        // Success has no next page, so the three-argument send is called with a null page, unlike
        // the four-argument send used in navigate.
        callback.send(title, message, null);
    }
}
