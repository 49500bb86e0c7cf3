/*
 * Requests commission details, returned as InstallmentInfo, for moving a card movement to another
 * pocket. onStart maps the OperationDetails fields in order: the label is the card, and the first
 * to sixth values are pocket, statement number, movement number, installments, destination pocket
 * and entity code. The enabled flag picks ORIGEN, and the text is the amount with every hyphen
 * removed, so "-12,50" goes out as "12,50". A data reply is wrapped for the RequestListener's
 * onResponse. A screen reply goes to its send method with popup title, popup text and the screen
 * action.
 */
package app.quavira;

import activa.model.ModelAction;

import app.banking.OperationDetails;
import app.callback.RequestListener;
import app.log.DebugLog;

import es.allatro.bancamovil.vo.InstallmentInfo;

import java.util.Hashtable;

/**
 * Sends FenretecComisionCambioBolsillo with exactly the parameters of PocketChangeRequest.
 * Only the command name and the result handling differ.
 */
public class CommissionPocketChangeRequest extends ModelAction {

	private OperationDetails operation;
	private RequestListener listener;

	public CommissionPocketChangeRequest(OperationDetails oper, RequestListener listener) {

		this.operation = oper;
		this.listener = listener;
		setCommandName("FenretecComisionCambioBolsillo");
	}

	@Override
	public void onStart() {
		prepareCommand();
		// Only the card and the first four values are logged; destination pocket, entity code and
		// amount are not.
		DebugLog.debugWithTag(TAG, "Numero de tarjeta: " + operation.getLabel() + "|ID de bolsillo: " + operation.getFirstValue() + "|Numero extracto: " + operation.getSecondValue() + "|Num movimiento: "
				+ operation.getThirdValue() + "|Numero plazos: " + operation.getFourthValue());

		putParam("TARJETA", operation.getLabel());
		// Prefixing an empty string turns each value into text; a null value would go out as the
		// text "null".
		putParam("BOLSILLO", "" + operation.getFirstValue());
		putParam("NUM_EXTRACTO", "" + operation.getSecondValue());
		putParam("NUM_MOVIMIENTO", "" + operation.getThirdValue());
		putParam("NUM_PLAZOS", "" + operation.getFourthValue());
		putParam("BOLSILLO_DESTINO", "" + operation.getFifthValue());
		putParam("CODIGO_ENTIDAD", "" + operation.getSixthValue());
		// An enabled operation is reported as coming from a push notification (PUSH), any other as
		// APP.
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

			// Unchecked cast: a reply without PANTALLA yields null, which is passed on to the
			// listener as is.
			Hashtable<String, Object> nextScreen = (Hashtable<String, Object>) parameters.get("PANTALLA");
			String popupTitle = (String)parameters.get("POPUP_TITULO");
			String popupText = (String)parameters.get("POPUP_TEXTO");
			listener.send(popupTitle, popupText, nextScreen, screenAction);
	}

	@Override
	protected void onResult(Hashtable parameters) {

		// The whole reply table is handed to InstallmentInfo, which reads the fields it needs from
		// it.
		InstallmentInfo transferCommission = new InstallmentInfo(parameters);
		listener.onResponse(transferCommission);
	}

}
