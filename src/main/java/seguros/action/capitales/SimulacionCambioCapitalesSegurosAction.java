/*
 * Requests a simulation of new amounts for continente and contenido under the
 * SimulacionCambioCapitalesSeguros command. onStart turns each ImporteVO into a small table of
 * amount, currency and currency code, and sends both with the API id. The reply is wrapped in a
 * SimulationSummary for the RequestListener. A navigation outcome is forwarded with its popup
 * title, text and next screen.
 */
package seguros.action.capitales;

import activa.model.ModelAction;

import app.callback.RequestListener;

import com.elroro.vo.ImporteVO;

import insurance.vo.SimulationSummary;

import java.util.Hashtable;

public class SimulacionCambioCapitalesSegurosAction extends ModelAction {

    private RequestListener callback;

    private String apiId;
    /**
     * Both amounts must be non-null by the time onStart runs, because it reads their getters
     * without checks.
     */
    private ImporteVO continenteImporte;
    private ImporteVO contenidoImporte;

    public SimulacionCambioCapitalesSegurosAction(String apiId, ImporteVO continente, ImporteVO contenido, RequestListener callback) {
        this.apiId = apiId;
        this.continenteImporte = continente;
        this.contenidoImporte = contenido;
        this.callback = callback;
        setCommandName("SimulacionCambioCapitalesSeguros");
    }

    @Override
    public void onStart() {
        prepareCommand();
        putParam("API_ID", apiId);

        // Each amount is sent as a nested Hashtable under IMPORTE, MONEDA and CODIGO_MONEDA.
        // Hashtable throws on null values, so every getter must return non-null or the command
        // never starts.
        Hashtable<String, Object> continenteHash = new Hashtable<>();
        continenteHash.put("IMPORTE", continenteImporte.getImporte());
        continenteHash.put("MONEDA", continenteImporte.getMoneda());
        continenteHash.put("CODIGO_MONEDA", continenteImporte.getCodigoMoneda());
        putParam("CONTINENTE", continenteHash);

        Hashtable<String, Object> contenidoHash = new Hashtable<>();
        contenidoHash.put("IMPORTE", contenidoImporte.getImporte());
        contenidoHash.put("MONEDA", contenidoImporte.getMoneda());
        contenidoHash.put("CODIGO_MONEDA", contenidoImporte.getCodigoMoneda());
        putParam("CONTENIDO", contenidoHash);
        startCommand();
    }

    @Override
    protected void navigate(Hashtable<String, Object> nextScreen, ModelAction.ScreenAction screenAction) {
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
