/*
 * Runs the loan simulation command from the CurrencyAmounts that
 * LoanSimulationState.buildSimulationRequest fills, reusing its generic fields for simulation
 * inputs. A successful result becomes a LoanSimulation for the listener, the type whose simulation
 * id buildContractRequest later reads. Otherwise the screen and popup fields are forwarded. Each
 * outcome logs an OK or KO analytics event with the access origin.
 */
package preauth.requests;

import activa.model.ModelAction;

import app.callback.RequestListener;

import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.vo.CurrencyAmounts;
import es.allatro.bancamovil.vo.LoanSimulation;

import java.util.Hashtable;

public class PreauthSimulationRequest extends ModelAction{
    private CurrencyAmounts simulacion;
    private String origenAcceso;
    private RequestListener navigator;


    @Override
    public void onStart() {
        // The field mapping follows buildSimulationRequest: concept is the preauthorized id,
        // amount the credit limit, second amount the transfer, third amount the repayment
        // installment, notes the payment modality and status the nominal interest type.
        prepareCommand();
        putParam("ID_PREAUTORIZADO", this.simulacion.getConcept());
        putParam("LIMITE_CREDITO", this.simulacion.getAmount());
        putParam("DIVISA_LIMITE_CREDITO", this.simulacion.getCurrency());
        putParam("IMPORTE_TRASPASO", this.simulacion.getSecondAmount());
        putParam("DIVISA_IMPORTE_TRASPASO", this.simulacion.getSecondCurrency());
        putParam("CUOTA_DEVOLUCION_TRASPASO", this.simulacion.getThirdAmount());
        putParam("DIVISA_CUOTA_DEVOLUCION_TRASPASO", this.simulacion.getThirdCurrency());
        // Booleans go out as SI or NO: enabled marks a transfer, and urgent marks payment
        // protection insurance.
        putParam("HAY_TRASPASO", this.simulacion.isEnabled()?"SI":"NO");
        putParam("HAY_SEGURO_PROTECCION_PAGOS", this.simulacion.isUrgent()?"SI":"NO");
        putParam("IBAN", this.simulacion.getReference());
        putParam("MODALIDAD_PAGO", this.simulacion.getNotes());
        putParam("TIPO_INTERES_NOMINAL", this.simulacion.getStatus());
        startCommand();
    }

    /**
     * Declared after onStart, but sets the fields that onStart reads, along with the command name.
     */
    public PreauthSimulationRequest(CurrencyAmounts simulacion, RequestListener navigator, String origenAcceso){

        this.simulacion=simulacion;
        this.origenAcceso=origenAcceso;
        this.navigator=navigator;
        setCommandName("PreautorizadosTarjetasSimulacion");
    }

    @Override
    protected void navigate(Hashtable<String, Object> results, ScreenAction screenAction) {
        trackEvent(false);
        Hashtable pantalla= (Hashtable) results.get("PANTALLA");
        String titulo=(String) results.get("POPUP_TITULO");
        String texto=(String) results.get("POPUP_TEXTO");
        navigator.send(titulo,texto,pantalla,screenAction);
    }

    @Override
    protected void onResult(Hashtable result) {
        trackEvent(true);

        LoanSimulation loanSimulation=new LoanSimulation(result);
        navigator.onResponse(loanSimulation);
    }
    private void trackEvent(boolean resultado){
         Hashtable<String, String> params=new Hashtable<String, String>();
        params.put("resultado_operacion", resultado?"OK":"KO");
        params.put("origen_acceso", origenAcceso);
        AnalyticsHelper.logEventWithParams("Preautorizado_Tarjetas_Simulacion",params);
    }
}
