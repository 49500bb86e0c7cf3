/*
 * Fetches the detail of one preauthorized credit by its id. A successful result is wrapped in a
 * PreauthorizedCredit for the listener; otherwise the screen and popup title and text from the
 * response are forwarded. Each outcome logs one analytics event tagged OK or KO with the access
 * origin.
 */
package preauth.requests;

import activa.model.ModelAction;

import app.callback.RequestListener;

import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.vo.PreauthorizedCredit;

import java.util.Hashtable;

public class PreauthDetailRequest extends ModelAction{

    private String idPreautorizado;
    private RequestListener navigator;
    private String origenAcceso;
    public PreauthDetailRequest(String idPreautorizado, RequestListener navigator, String origenAcceso){
        this.idPreautorizado=idPreautorizado;
        this.navigator=navigator;
        this.origenAcceso=origenAcceso;
        setCommandName("PreautorizadosTarjetasDetalleProducto");
    }

    @Override
    public void onStart() {
        prepareCommand();
        putParam("ID_PREAUTORIZADO", idPreautorizado);
        startCommand();
    }

    @Override
    protected void navigate(Hashtable<String, Object> results, ScreenAction screenAction) {
        trackEvent(false);

        // Any of the three popup values is null if the response lacks its key, and they are
        // forwarded unchecked.
        Hashtable pantalla= (Hashtable) results.get("PANTALLA");
        String titulo=(String) results.get("POPUP_TITULO");
        String texto=(String) results.get("POPUP_TEXTO");
        navigator.send(titulo,texto,pantalla,screenAction);
    }

    @Override
    protected void onResult(Hashtable result) {
        trackEvent(true);
        // The whole result map goes to PreauthorizedCredit, the same type LoanSimulationState
        // reads for currencies, modality code and interest type when building a simulation
        // request.
        PreauthorizedCredit preauthorizedCredit=new PreauthorizedCredit(result);
        navigator.onResponse(preauthorizedCredit);
    }
    private void trackEvent(boolean resultado){
        Hashtable<String, String> params=new Hashtable<String, String>();
        params.put("resultado_operacion", resultado?"OK":"KO");
        params.put("origen_acceso", origenAcceso);
        AnalyticsHelper.logEventWithParams("Preautorizado_Tarjetas_Detalle",params);
    }
}
