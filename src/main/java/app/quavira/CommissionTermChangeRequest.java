/*
 * Requests commission details, returned as InstallmentInfo, for changing the installment count of
 * a card movement. The card label and the first four OperationDetails values go out as card,
 * pocket, statement number, movement number and installments. The enabled flag selects PUSH or APP
 * as origin, and the amount is the text with every hyphen removed, so "-30,00" becomes "30,00". A
 * data reply is wrapped for the RequestListener's onResponse. A screen reply hands PANTALLA, the
 * popup strings and the screen action to its send method.
 */
package app.quavira;

import activa.model.ModelAction;

import app.banking.OperationDetails;
import app.callback.RequestListener;
import app.log.DebugLog;

import es.allatro.bancamovil.vo.InstallmentInfo;

import java.util.Hashtable;

/**
 * Sends FenretecComisionCambioPlazo with exactly the parameters of TermChangeRequest. The
 * result comes back as InstallmentInfo instead of popup data.
 */
public class CommissionTermChangeRequest extends ModelAction {

	private OperationDetails operation;
	private RequestListener listener;

	public CommissionTermChangeRequest(OperationDetails oper, RequestListener listener) {

		this.operation = oper;
		this.listener = listener;
		setCommandName("FenretecComisionCambioPlazo");
	}

	@Override
	public void onStart() {
		prepareCommand();
		// Logs exactly the fields sent below except the origin and amount.
		DebugLog.debugWithTag(TAG, "Numero de tarjeta: " + operation.getLabel() + "|ID de bolsillo: " + operation.getFirstValue() + "|Numero extracto: " + operation.getSecondValue() + "|Num movimiento: "
				+ operation.getThirdValue() + "|Numero plazos: " + operation.getFourthValue());

		putParam("TARJETA", operation.getLabel());
		// The empty-string prefix converts each value to text; a null value would be sent as
		// "null".
		putParam("BOLSILLO", "" + operation.getFirstValue());
		putParam("NUM_EXTRACTO", "" + operation.getSecondValue());
		putParam("NUM_MOVIMIENTO", "" + operation.getThirdValue());
		putParam("NUM_PLAZOS", "" + operation.getFourthValue());
		// PUSH marks an enabled operation, APP every other one.
		if(operation.isEnabled()){
			putParam("ORIGEN", "PUSH");
		}else{
			putParam("ORIGEN", "APP");
		}

		// Se envía el importe sin signo
		putParam("IMPORTE", operation.getText().replace("-", ""));
		startCommand();
	}

	@Override
	protected void navigate(Hashtable<String, Object> parameters, ScreenAction screenAction) {

			// A reply without PANTALLA yields null here, passed to the listener unchanged.
			Hashtable<String, Object> nextScreen = (Hashtable<String, Object>) parameters.get("PANTALLA");
			String popupTitle = (String)parameters.get("POPUP_TITULO");
			String popupText = (String)parameters.get("POPUP_TEXTO");
			listener.send(popupTitle, popupText, nextScreen, screenAction);
	}

	@Override
	protected void onResult(Hashtable parameters) {

		// The entire reply table is given to InstallmentInfo to read its fields from.
		InstallmentInfo transferCommission = new InstallmentInfo(parameters);
		listener.onResponse(transferCommission);
	}

}
