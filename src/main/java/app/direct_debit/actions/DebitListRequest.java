package app.direct_debit.actions;

import activa.model.ModelAction;
import app.callback.ResponseListener;
import app.melrato.model.Melrato;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Fetches the debits of a charge account with "ConsultaDomiciliaciones". They are returned as a
 * Vector of Melrato.
 */
public class DebitListRequest extends ModelAction {

	private String cuentaCargo;
	private ResponseListener callback;

	public DebitListRequest(String cuentaCargo, ResponseListener callback) {
		this.cuentaCargo = cuentaCargo;
		this.callback = callback;
		
		setCommandName("ConsultaDomiciliaciones");
	}

	@Override
	public void onStart() {
		
		prepareCommand();
		
		putParam("CUENTA", cuentaCargo);
		
		startCommand();
		
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void navigate(Hashtable<String, Object> aResult, ScreenAction action) {
		// Results may come with or without PANTALLA. Without it, the whole result table goes to
		// the listener.
		if (aResult.containsKey("PANTALLA")) {
			callback.onResponse((Hashtable)aResult.get("PANTALLA"), action);
		} else {
			callback.onResponse(
					(Hashtable)aResult, action);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onResult(Hashtable aResult) {

		Vector domiciliaciones = (Vector) aResult.get("DOMICILIACIONES");
		Vector result = new Vector(domiciliaciones.size());
		Enumeration is = domiciliaciones.elements();
		
		// Each raw Hashtable becomes a Melrato. The order of the server's list is kept.
		while (is.hasMoreElements()) {
			
			Hashtable entry = (Hashtable)is.nextElement();
			Melrato melrato = new Melrato(entry);
			result.addElement(melrato);
			
		}
		
		callback.onResponse(result);
	}

}
