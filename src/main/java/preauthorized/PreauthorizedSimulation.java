/*
 * Sends the loan simulation command for a preauthorized product, reading the request from a
 * TransactionDetail built by LoanSimulationState.createSimulationRequest. A successful answer
 * becomes a LoanOffer passed to onResponse. A popup answer forwards the title, text and screen
 * table with the action through send. Both outcomes first log an OK or KO analytics event with the
 * access origin.
 */
package preauthorized;

import activa.model.ModelAction;

import app.callback.RequestListener;

import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.vo.LoanOffer;
import es.allatro.bancamovil.vo.TransactionDetail;

import java.util.Hashtable;

public class PreauthorizedSimulation extends ModelAction {

	private RequestListener view;
	private TransactionDetail operacion;
	private String accessOrigin;

	public PreauthorizedSimulation(TransactionDetail operacion, RequestListener view, String accessOrigin) {
		super();
		this.operacion = operacion;
		this.accessOrigin = accessOrigin;
		this.view = view;
		setCommandName("PreautorizadosSimulacion");
	}

	@Override
	public void onStart() {
		prepareCommand();
		// The generic fields carry loan data: reference is the product id, description the
		// repayment account, category the amount, count the months, status the preauthorized
		// limit, amount the maximum installment, notes the approximate installment and extra the
		// insurance flag.
		putParam("ID_PRODUCTO_DE_PRESTAMO", operacion.getReference());
		// A null title leaves ID_SIMULACION_DE_PRESTAMO out of the request entirely.
		// createSimulationRequest never sets a title.
		if (operacion.getTitle() != null) {
			putParam("ID_SIMULACION_DE_PRESTAMO", operacion.getTitle());
		}
		putParam("CUENTA_AMORTIZACION", operacion.getDescription());
		putParam("IMPORTE", operacion.getCategory());
		// count is an int; concatenating an empty string sends it as text, so 24 becomes "24".
		putParam("NUM_MESES", operacion.getCount() + "");
		putParam("LIMITE_MAXIMO_PREAUTORIZADO", operacion.getStatus());
		putParam("CUOTA_MAXIMA_PREAUTORIZADO", operacion.getAmount());
		putParam("CUOTA_APROXIMADA", operacion.getNotes());
		putParam("SEGURO_DE_VIDA", operacion.getExtra());
		startCommand();
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void onResult(Hashtable pantalla) {
		trackResult(true);
		LoanOffer simulationResponse = new LoanOffer(pantalla);
		view.onResponse(simulationResponse);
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
		AnalyticsHelper.logEventWithParams("Preautorizado_Cuentas_Simulacion", params);
	}
}
