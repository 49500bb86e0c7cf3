/*
 * Runs the insurance-cost command and reports its outcome to a RequestListener. onStart copies the
 * three values of a LabeledValues into the request between prepareCommand and startCommand. On
 * success the raw result table is wrapped and handed to onResponse. On a popup the title, text and
 * PANTALLA screen table are forwarded with the action through send. Both paths first log an
 * analytics event marked OK or KO, with the access origin.
 */
package preauthorized;

import activa.model.ModelAction;

import app.callback.RequestListener;

import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.vo.LabeledValues;
import es.allatro.bancamovil.vo.SimulacionSeguroVO;

import java.util.Hashtable;

/**
 * Requests the insurance cost for an amount, a term and an interest type; the answer arrives as a
 * SimulacionSeguroVO.
 */
public class PreauthorizedInsuranceSimulation extends ModelAction {

	private RequestListener view;
	private LabeledValues operacion;
	private String accessOrigin;

	public PreauthorizedInsuranceSimulation(LabeledValues operacion, RequestListener view, String accessOrigin) {
		super();
		this.operacion = operacion;
		this.accessOrigin = accessOrigin;
		this.view = view;
		setCommandName("PreautorizadosSeguroCalculo");
	}

	@Override
	public void onStart() {
		prepareCommand();
		putParam("IMPORTE", operacion.getFirstValue());
		// Concatenating an empty string sends the second value in its string form.
		putParam("NUM_MESES", operacion.getSecondValue() + "");
		putParam("TIPO_INTERES", operacion.getThirdValue());
		startCommand();
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void onResult(Hashtable pantalla) {
		trackResult(true);
		SimulacionSeguroVO insuranceResponse = new SimulacionSeguroVO(pantalla);
		view.onResponse(insuranceResponse);
	}

	@Override
	protected void navigate(Hashtable<String, Object> popup, ScreenAction action) {
		trackResult(false);
		Hashtable screenData = (Hashtable) popup.get("PANTALLA");

		// popup
		String title = (String) popup.get("POPUP_TITULO");
		String text = (String) popup.get("POPUP_TEXTO");
		view.send(title, text, screenData, action);
	}

	private void trackResult(boolean result) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("resultado_operacion", result ? "OK" : "KO");
		params.put("origen_acceso", accessOrigin);
		AnalyticsHelper.logEventWithParams("Preautorizado_Cuentas_Simulacion_Seguro", params);
	}
}
