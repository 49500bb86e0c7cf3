/*
 * Sends the contract command for a simulated preauthorized loan, built from the FlaggedAmount that
 * LoanSimulationState.buildContractRequest fills. Both outcomes log an analytics event with the
 * access origin and clear the whole SessionCache before notifying the Requester. Session data from
 * the flow is therefore gone by the time the listener runs.
 */
package preauth.requests;

import activa.model.ModelAction;

import app.callback.Requester;

import app.session.SessionCache;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.vo.FlaggedAmount;

import java.util.Hashtable;

public class PreauthContractRequest extends ModelAction{

    private FlaggedAmount simulacion;
    private String origenAcceso;
    private Requester navigator;
    public PreauthContractRequest(FlaggedAmount simulacion, Requester navigator, String origenAcceso){

        this.simulacion=simulacion;
        this.origenAcceso=origenAcceso;
        this.navigator=navigator;
        setCommandName("PreautorizadosTarjetasContratacion");

    }

    @Override
    public void onStart() {
        prepareCommand();
        // The label carries the simulation id and the reference carries the requested amount,
        // matching how buildContractRequest fills them.
        putParam("ID_SIMULACION_DE_PRESTAMO", simulacion.getLabel());
        putParam("LIMITE_CREDITO", simulacion.getReference());
        putParam("IMPORTE_TRASPASO", simulacion.getDisplayAmount());

            putParam("HAY_SEGURO_PROTECCION_PAGOS", simulacion.getSelectedText());
        startCommand();
    }

    @Override
    protected void navigate(Hashtable<String, Object> results, ScreenAction screenAction) {
        trackEvent(false);
        Hashtable pantalla= (Hashtable) results.get("PANTALLA");
        String titulo=(String) results.get("POPUP_TITULO");
        String texto=(String) results.get("POPUP_TEXTO");
        SessionCache.getInstance().clearAll();
        navigator.send(titulo,texto,pantalla,screenAction);
    }

    @Override
    protected void onResult(Hashtable result) {
        trackEvent(true);
        SessionCache.getInstance().clearAll();
        // Success hands the Requester three nulls; only the navigate path carries a title, text
        // and screen.
        navigator.send(null, null, null);
    }

    /**
     * Logs KO on the navigate path and OK on the result path, always with the stored access
     * origin.
     */
    private void trackEvent(boolean resultado){
        Hashtable<String, String> params=new Hashtable<String, String>();
        params.put("resultado_operacion", resultado?"OK":"KO");
        params.put("origen_acceso", origenAcceso);
        AnalyticsHelper.logEventWithParams("Preautorizado_Tarjetas_Contratacion",params);
    }
}
