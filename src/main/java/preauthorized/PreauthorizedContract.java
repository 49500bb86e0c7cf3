/*
 * Sends the contract command for a simulated preauthorized loan, reading the request from an
 * AccountDetail whose generic fields carry loan data. onStart fills the parameters between
 * prepareCommand and startCommand. Each outcome logs an OK or KO analytics event with the access
 * origin, clears the session cache and calls the requester's send. On success every argument is
 * null; on a popup the title, text and screen table are passed along with the action.
 */
package preauthorized;

import activa.model.ModelAction;

import app.callback.Requester;
import app.session.SessionCache;

import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.vo.AccountDetail;

import java.util.Hashtable;

public class PreauthorizedContract extends ModelAction {

	private Requester view;
	private AccountDetail contractRequest;
	private String accessOrigin;

	public PreauthorizedContract(AccountDetail operacion, Requester view, String accessOrigin) {
		super();
		contractRequest = operacion;
		this.accessOrigin = accessOrigin;
		this.view = view;
		setCommandName("PreautorizadosContratacion");
	}

	@Override
	public void onStart() {
		prepareCommand();
		// LoanSimulationState.createContractRequest fills these fields: reference holds the
		// simulation id, concept the amount, date the term, valueDate the limit, amount the
		// maximum installment, balance the approximate installment, currency the S/N insurance
		// flag and state the insurance cost.
		putParam("ID_SIMULACION_DE_PRESTAMO", contractRequest.getReference());
		putParam("IMPORTE", contractRequest.getConcept());
		putParam("NUM_MESES", contractRequest.getDate());
		putParam("LIMITE_MAXIMO_PREAUTORIZADO", contractRequest.getValueDate());
		putParam("CUOTA_MAXIMA_PREAUTORIZADO", contractRequest.getAmount());
		putParam("CUOTA_APROXIMADA", contractRequest.getBalance());
		putParam("SEGURO_DE_VIDA", contractRequest.getCurrency());
		putParam("IMPORTE_SEGURO", contractRequest.getState());
		startCommand();
	}

	@Override
	protected void onResult(Hashtable pantalla) {
		trackResult(true);
		SessionCache.getInstance().clearAll();
		view.send(null, null, null);
	}

	@Override
	protected void navigate(Hashtable<String, Object> popup, ScreenAction action) {
		trackResult(false);
		Hashtable screenData = (Hashtable) popup.get("PANTALLA");

		// popup
		String title = (String) popup.get("POPUP_TITULO");
		String text = (String) popup.get("POPUP_TEXTO");
		
		SessionCache.getInstance().clearAll();
		view.send(title, text, screenData, action);
	}
	
	private void trackResult(boolean result) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("resultado_operacion", result ? "OK" : "KO");
		params.put("origen_acceso", accessOrigin);
		AnalyticsHelper.logEventWithParams("Preautorizado_Cuentas_Contratacion", params);
	}
}
