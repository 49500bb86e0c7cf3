/*
 * Sends the pay command for one debited receipt and forwards the server's PANTALLA table to the
 * listener. When the response comes through navigate, the screen action goes with it. The
 * constructor fixes the command name, and onStart fills the parameters between prepareCommand and
 * startCommand.
 */
package app.direct_debit.actions;

import activa.model.ModelAction;
import app.callback.ResponseListener;
import app.melrato.model.Melrato;
import app.melrato.model.MelratoDetail;

import java.util.Hashtable;

public class PayReceiptRequest extends ModelAction {

	private Melrato melrato;
	private MelratoDetail recibo;
	private ResponseListener callback;
	private String cuentaCargo;

	public PayReceiptRequest(Melrato melrato,
			MelratoDetail recibo, String cuentaCargo,
			ResponseListener callback) {
		this.melrato = melrato;
		this.recibo = recibo;
		this.cuentaCargo = cuentaCargo;
		this.callback = callback;

		setCommandName("PagarReciboDomiciliado");

	}

	@Override
	public void onStart() {

		prepareCommand();

		putParam("CUENTA", this.cuentaCargo);
		putParam("CODIGO_EMPRESA", melrato.getCodigoEmpresa());
		// The receipt is identified by its remittance and debit numbers from MelratoDetail, not by
		// the Melrato's debit number.
		putParam("NUM_REMESA_ADEU", recibo.getNumRemesaAdeudo());
		putParam("NUM_ADEUDO_ADEU", recibo.getNumAdeudoAdeudo());

		startCommand();

	}

	@Override
	@SuppressWarnings("unchecked")
	protected void navigate(Hashtable<String, Object> aResult,
			ScreenAction action) {
		Hashtable<String, Object> pantalla = (Hashtable<String, Object>) aResult
				.get("PANTALLA");
		// A null listener is allowed; the response is then dropped.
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
