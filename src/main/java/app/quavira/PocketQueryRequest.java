/*
 * Fetches the pockets of one card, whose number is taken from the Statement's title. A result
 * table is wrapped in PocketsResultVO for the ResponseListener. A navigation reply passes the
 * listener the PANTALLA table when present, otherwise the whole reply, together with the screen
 * action.
 */
package app.quavira;

import activa.model.ModelAction;

import app.callback.ResponseListener;
import app.log.DebugLog;

import com.elroro.utils.Statement;

import es.allatro.bancamovil.vo.PocketsResultVO;

import java.util.Hashtable;

public class PocketQueryRequest extends ModelAction {

	private Statement query;
	private ResponseListener callback;

	public PocketQueryRequest(Statement operation, ResponseListener callback) {
		this.query = operation;
		this.callback = callback;
		setCommandName("FenretecConsultaBolsillos");
	}

	@Override
	public void onStart() {
		prepareCommand();
		// Logs the card number before it is sent as TARJETA.
		DebugLog.debugWithTag(TAG, "Numero de tarjeta: " + query.getTitle());
		putParam("TARJETA", query.getTitle());
		startCommand();
	}

	@Override
	protected void onResult(Hashtable<String, Object> withResults) {

		PocketsResultVO transferList = new PocketsResultVO(withResults);
		callback.onResponse(transferList);
	}

	@Override
	protected void navigate(Hashtable<String, Object> withScreen, ModelAction.ScreenAction action) {
		// Replies without a PANTALLA key are forwarded whole, so the listener receives a table
		// with the action in both cases.
		if (withScreen.containsKey("PANTALLA")) {
			callback.onResponse((Hashtable<String, Object>) withScreen.get("PANTALLA"), action);
		} else {
			callback.onResponse(withScreen, action);
		}
	}
}
