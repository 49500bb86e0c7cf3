/*
 * Asks the server to move a card movement to another pocket. onStart reads the card from the label
 * and pocket, statement number, movement number, installments, destination pocket and entity code
 * from the first to sixth values. The enabled flag selects ORIGEN PUSH or APP, and the text,
 * stripped of every hyphen, is the amount; "-8,90" is sent as "8,90". Both reply paths give the
 * Requester the popup title and text with the PANTALLA table. navigate adds the screen action,
 * while onResult passes the table through HashtableCopier.copy and calls the three-argument send.
 */
package app.quavira;

import activa.model.ModelAction;

import app.banking.OperationDetails;
import app.callback.Requester;
import app.log.DebugLog;
import app.persistence.HashtableCopier;

import java.util.Hashtable;

/**
 * Sends FenretecCambioBolsillo. The generic OperationDetails fields carry the data in a fixed
 * order, mapped below.
 */
public class PocketChangeRequest extends ModelAction {

	private OperationDetails operation;
	private Requester callback;

	public PocketChangeRequest(OperationDetails oper, Requester callback) {
		this.operation = oper;
		this.callback = callback;
		setCommandName("FenretecCambioBolsillo");
	}


	@Override
	public void onStart() {
		prepareCommand();
		// Destination pocket, entity code, origin and amount are sent but not logged.
		DebugLog.debugWithTag(TAG, "Numero de tarjeta: " + operation.getLabel() + "|ID de bolsillo: " + operation.getFirstValue() + "|Numero extracto: " + operation.getSecondValue() + "|Num movimiento: "
				+ operation.getThirdValue() + "|Numero plazos: " + operation.getFourthValue());

		putParam("TARJETA", operation.getLabel());
		// Each value is turned into text by the empty-string prefix; null would appear as "null".
		putParam("BOLSILLO", "" + operation.getFirstValue());
		putParam("NUM_EXTRACTO", "" + operation.getSecondValue());
		putParam("NUM_MOVIMIENTO", "" + operation.getThirdValue());
		putParam("NUM_PLAZOS", "" + operation.getFourthValue());
		putParam("BOLSILLO_DESTINO", "" + operation.getFifthValue());
		putParam("CODIGO_ENTIDAD", "" + operation.getSixthValue());
		// Enabled operations are marked PUSH, all others APP.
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


			// Unchecked cast; a missing PANTALLA key gives null, which is forwarded unchanged.
			Hashtable<String, Object> nextScreen = (Hashtable<String, Object>) parameters.get("PANTALLA");
			String popupTitle = (String)parameters.get("POPUP_TITULO");
			String popupText = (String)parameters.get("POPUP_TEXTO");
			callback.send(popupTitle, popupText, nextScreen, screenAction);

	}


	@Override
    protected void onResult(Hashtable parameters)
    {
		// Raw Hashtable types here, so the casts are unchecked; a missing key gives null for any
		// of the three values.
		Hashtable nextScreen = (Hashtable)parameters.get("PANTALLA");
		String popupTitle = (String)parameters.get("POPUP_TITULO");
		String popupText = (String)parameters.get("POPUP_TEXTO");
		callback.send(popupTitle, popupText, HashtableCopier.copy(nextScreen));
    }


}
