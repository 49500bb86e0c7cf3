/*
 * Builds the term change command from one OperationDetails. The label is the card number, and the
 * first to fourth values give pocket, statement number, movement number and installments. The
 * enabled flag picks ORIGEN PUSH or APP, and the text with every hyphen removed is the amount, so
 * "-45,00" goes out as "45,00". Replies go to a Requester. navigate passes the PANTALLA table, the
 * popup title, the popup text and the screen action. onResult passes the same strings with the
 * table run through HashtableCopier.copy.
 */
package app.quavira;

import activa.model.ModelAction;

import app.banking.OperationDetails;
import app.callback.Requester;
import app.log.DebugLog;
import app.persistence.HashtableCopier;

import java.util.Hashtable;

/**
 * Sends FenretecCambioPlazo. It uses the same field layout as PocketChangeRequest, minus the
 * destination pocket and entity code.
 */
public class TermChangeRequest extends ModelAction {
	
	private OperationDetails operation;
	private Requester callback;

	public TermChangeRequest(OperationDetails oper, Requester callback) {
		
		this.operation = oper;
		this.callback = callback;
		setCommandName("FenretecCambioPlazo");
	}

	@Override
	public void onStart() {
		prepareCommand();
		// Origin and amount are sent but not logged.
		DebugLog.debugWithTag(TAG, "Numero de tarjeta: " + operation.getLabel() + "|ID de bolsillo: " + operation.getFirstValue() + "|Numero extracto: " + operation.getSecondValue() + "|Num movimiento: "
				+ operation.getThirdValue() + "|Numero plazos: " + operation.getFourthValue());
		putParam("TARJETA", operation.getLabel());
		// The empty-string prefix makes each value text; null becomes "null".
		putParam("BOLSILLO", "" + operation.getFirstValue());
		putParam("NUM_EXTRACTO", "" + operation.getSecondValue());
		putParam("NUM_MOVIMIENTO", "" + operation.getThirdValue());
		putParam("NUM_PLAZOS", "" + operation.getFourthValue());
		// PUSH for an enabled operation, APP otherwise.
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


			// Unchecked cast; a missing PANTALLA key yields null, forwarded as is.
			Hashtable<String, Object> nextScreen = (Hashtable<String, Object>) parameters.get("PANTALLA");
			String popupTitle = (String)parameters.get("POPUP_TITULO");
			String popupText = (String)parameters.get("POPUP_TEXTO");
			callback.send(popupTitle, popupText, nextScreen, screenAction);
	}
		
	@Override
    protected void onResult(Hashtable parameters)
    {
		// Raw Hashtable access: a missing key gives null for the screen or either popup string.
		Hashtable nextScreen = (Hashtable)parameters.get("PANTALLA");
		String popupTitle = (String)parameters.get("POPUP_TITULO");
		String popupText = (String)parameters.get("POPUP_TEXTO");
		callback.send(popupTitle, popupText, HashtableCopier.copy(nextScreen));
    }

}
