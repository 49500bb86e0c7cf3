/*
 * Sends the return command for one debited receipt and passes the server's PANTALLA table to the
 * listener. When the response comes through navigate, the screen action goes with it. The
 * constructor fixes the command name, and onStart sets the parameters between prepareCommand and
 * startCommand.
 */
package app.direct_debit.actions;

import activa.model.ModelAction;
import app.callback.ResponseListener;
import app.melrato.model.Melrato;
import app.melrato.model.MelratoDetail;

import java.util.Hashtable;

public class ReturnReceiptRequest extends ModelAction {

	private Melrato melrato;
	private MelratoDetail recibo;
	private ResponseListener callback;
	private String cuentaCargo;

	public ReturnReceiptRequest(Melrato melrato,
			MelratoDetail recibo, String cuentaCargo,
			ResponseListener callback) {
		this.melrato = melrato;
		this.recibo = recibo;
		this.cuentaCargo = cuentaCargo;
		this.callback = callback;

		setCommandName("DevolverRecibo");

	}

	@Override
	public void onStart() {

		prepareCommand();

		putParam("CUENTA", this.cuentaCargo);
		putParam("CODIGO_EMPRESA", melrato.getCodigoEmpresa());
		// The receipt is picked by its remittance and debit numbers, the same pair the pay and
		// reject requests send.
		putParam("NUM_REMESA_ADEU", recibo.getNumRemesaAdeudo());
		putParam("NUM_ADEUDO_ADEU", recibo.getNumAdeudoAdeudo());
		
		startCommand();

	}

	@Override
	protected void navigate(Hashtable<String, Object> aResult,
			ScreenAction action) {
		@SuppressWarnings("unchecked")
		Hashtable<String, Object> pantalla = (Hashtable<String, Object>) aResult
				.get("PANTALLA");
		// The listener may be null, in which case nothing is delivered.
		if (callback != null) {
			callback.onResponse(pantalla, action);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onResult(Hashtable<String, Object> result) {
		Hashtable<String, Object> pantalla = (Hashtable<String, Object>) result
				.get("PANTALLA");
		if (callback != null) {
			callback.onResponse(pantalla);
		}
	}
}
