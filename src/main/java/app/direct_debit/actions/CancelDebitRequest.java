/*
 * Sends the cancel command for one debit and hands the server's PANTALLA table to the listener.
 * The constructor fixes the command name, and onStart puts the parameters between prepareCommand
 * and startCommand. navigate and onResult both read PANTALLA; navigate also passes on the screen
 * action.
 */
package app.direct_debit.actions;

import activa.model.ModelAction;
import app.callback.ResponseListener;
import app.melrato.model.Melrato;
import app.persistence.HashtableCopier;

import java.util.Hashtable;

/**
 * Sends the "BajaMelrato" command for one debit on the given charge account. The listener
 * receives the PANTALLA table from the result.
 */
public class CancelDebitRequest extends ModelAction {

	private ResponseListener callback;
	private Melrato melrato;
	private String cuentaCargo;

	public CancelDebitRequest(Melrato melrato, String cuentaCargo, ResponseListener callback) {
		
		this.callback = callback;
		this.melrato = melrato;
		this.cuentaCargo = cuentaCargo;
		
		setCommandName("BajaMelrato");
		
	}

	@Override
	public void onStart() {
		
		prepareCommand();

		// The debit is identified by the charge account plus its company code, company and debit
		// number.
		putParam("CUENTA", this.cuentaCargo);
		putParam("CODIGO_EMPRESA", melrato.getCodigoEmpresa());
		putParam("EMPRESA", melrato.getEmpresa());
		putParam("NUMERO_MELRATO", melrato.getNumeroMelrato());

		startCommand();
		
	}
	
	@Override
	protected void navigate(Hashtable<String, Object> aResult,
			ScreenAction action) {
		Hashtable<String, Object> pantalla = (Hashtable<String, Object>) aResult
				.get("PANTALLA");
		callback.onResponse(pantalla, action);
	}

	@Override
	@SuppressWarnings({ "unchecked" })
	protected void onResult(Hashtable pResult) {
		Hashtable<String, Object> pantalla = (Hashtable<String, Object>) pResult
				.get("PANTALLA");
		// Unlike navigate, this path passes the table through HashtableCopier.copy before it
		// reaches the listener.
		callback.onResponse(HashtableCopier.copy(pantalla));
	}
	
}
