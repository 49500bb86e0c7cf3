/*
 * Sends the command set in the constructor, with request.getBin() as its TARJETA parameter, when
 * onStart runs. It then passes the reply to the callback: a WalletList parsed from the reply on
 * success, or the PANTALLA table and the screen action when the framework navigates instead.
 */
package es.allatro.bancamovil.operations.recargamonedero;

import activa.model.ModelAction;
import app.callback.ResponseListener;

import es.allatro.bancamovil.vo.CardBin;
import es.allatro.bancamovil.vo.WalletList;

import java.util.Hashtable;

public class BinQueryOperation extends ModelAction {
	private ResponseListener callback;

	private CardBin request;

	public BinQueryOperation(CardBin request, ResponseListener callback) {
		this.callback = callback;
		this.request = request;
		this.setCommandName("ConsultaBinesTJMonedero");
	}

	@Override
	public void onStart() {
		prepareCommand();
		putParam("TARJETA", request.getBin());
		startCommand();
	}

	@Override
	protected void onResult(Hashtable<String, Object> dataHash) {
		WalletList binResponse = WalletList.fromHashtable(dataHash);
		callback.onResponse(binResponse);
	}

	@Override
	protected void navigate(Hashtable<String, Object> dataHash, ScreenAction action) {
		Hashtable table = (Hashtable) dataHash.get("PANTALLA");
		callback.onResponse(table, action);
	}

}
