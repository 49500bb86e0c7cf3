/*
 * Builds and sends the second PIN reset command, which carries the activation number, card
 * details, second factor and session id from PinResetStep2Data. With useSession it prepares and
 * starts an ordinary command; otherwise it prepares a PIN reset keyed on the activation number and
 * launches it. navigate and onResult both give the Requester the result title, text and screen
 * table, and navigate also passes the screen action.
 */
package app.ops.pinreset;

import activa.model.ModelAction;
import activa.model.ModelAction.ScreenAction;

import app.callback.Requester;
import app.model.pinreset.PinResetStep2Data;

import java.util.Hashtable;

public class PinResetStep2Request extends ModelAction {
	
	private PinResetStep2Data data;
	private Requester listener;
	private boolean useSession;
	
	public PinResetStep2Request(PinResetStep2Data data, boolean useSession, Requester listener) {
		this.data = data;
		this.listener = listener;
		this.useSession = useSession;
		setCommandName("ReseteoPinPaso2");
	}
	
	@Override
	public void onStart() {
		if (useSession) {
			prepareCommand();
		} else {
			prepareResetPin(data.getActivation());
		}
		
		// Unlike the first step, every field is sent in both modes, including the activation
		// number already used for preparation.
		putParam("NACTIVA", data.getActivation());
		putParam("NUMEROTARJETA", data.getCardNumber());
		putParam("CVV", data.getCvv());
		putParam("CADUCIDAD", data.getExpiry());
		putParam("SECOND_FACTOR", data.getSecondFactor());
		putParam("ID_SESION", data.getSessionId());
		
		if (useSession) {
			startCommand();
		} else {
			launch();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void navigate(Hashtable<String, Object> result, ScreenAction action) {
		Hashtable<String, Object> respuesta = (Hashtable<String, Object>) result.get("PANTALLA");
		String resultTitle = (String) result.get("RESULT_TITLE");
		String resultText = (String) result.get("RESULT_TEXT");
		if (listener != null) {
			listener.send(resultTitle, resultText, respuesta, action);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onResult(Hashtable<String, Object> result) {
		Hashtable<String, Object> respuesta = (Hashtable<String, Object>) result.get("PANTALLA");
		String resultTitle = (String) result.get("RESULT_TITLE");
		String resultText = (String) result.get("RESULT_TEXT");
		if (listener != null) {
			listener.send(resultTitle, resultText, respuesta);
		}
	}
}
