/*
 * Sends the CambioCapitalesSeguros command with an API id and a simulation id, then reports back
 * through a RequestListener. On success, the result is wrapped in a SimulationSummary and passed
 * to onResponse. Any other outcome is unpacked in navigate into a next screen table plus popup
 * title and text, which are forwarded with send.
 */
package seguros.action.capitales;

import activa.model.ModelAction;

import app.callback.RequestListener;

import insurance.vo.SimulationSummary;

import java.util.Hashtable;

public class CambioCapitalesSegurosAction extends ModelAction {

    private RequestListener callback;
    private String apiId;
    private String simulacionId;

    public CambioCapitalesSegurosAction(String apiId, String simulacionId, RequestListener callback) {
        this.apiId = apiId;
        this.simulacionId = simulacionId;
        this.callback = callback;
        setCommandName("CambioCapitalesSeguros");
    }

    @Override
    public void onStart() {
        prepareCommand();
        putParam("API_ID", apiId);
        putParam("IDENTIFICADOR_SIMULACION", simulacionId);
        startCommand();
    }

    @Override
    protected void navigate(Hashtable<String, Object> nextScreen, ModelAction.ScreenAction screenAction) {
        // nextScreen must not be null here; keys that are absent simply yield a null page, title
        // or message.
        Hashtable nextPage = (Hashtable) nextScreen.get("PANTALLA");
        String title = (String) nextScreen.get("POPUP_TITULO");
        String message = (String) nextScreen.get("POPUP_TEXTO");
        callback.send(title, message, nextPage, screenAction);
    }

    @Override
    protected void onResult(Hashtable result) {
        SimulationSummary resultado = new SimulationSummary(result);
        callback.onResponse(resultado);
    }

}
