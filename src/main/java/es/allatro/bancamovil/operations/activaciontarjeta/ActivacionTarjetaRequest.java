/*
 * Sends the "ActivacionTarjeta" command with the session token as PIN, the card number and the
 * CVV2. Both outcomes clear the whole session cache and pass on the "PANTALLA" table. navigate
 * forwards it with its action through onResponse, and onResult forwards a copy through onFavorite
 * with no favorite.
 */
package es.allatro.bancamovil.operations.activaciontarjeta;

import activa.model.ModelAction;

import app.controller.SessionController;

import app.persistence.HashtableCopier;

import app.session.SessionCache;

import callbacks.ResultCallback;

import es.allatro.bancamovil.vo.CardPayment;

import java.util.Hashtable;

public class ActivacionTarjetaRequest extends ModelAction {

private CardPayment cardForm;
	
	private ResultCallback listener;
	
	public ActivacionTarjetaRequest(CardPayment cardPin, ResultCallback listener){
		this.cardForm = cardPin;
		this.listener = listener;
		setCommandName("ActivacionTarjeta");
	}
	
	@Override
	public void onStart() {
		prepareCommand();
		// The PIN parameter carries the session token, not a value read from the form.
		putParam("PIN", SessionController.getInstance().getToken());
		putParam("TARJETA", this.cardForm.getCard().getNumeroTarjeta());
		putParam("CVV2", this.cardForm.getCvv());
		startCommand();
	}
	
	@Override
	protected void navigate(Hashtable<String, Object> tables, ScreenAction action) {
		SessionCache.getInstance().clearAll();
		Hashtable pantalla = (Hashtable)tables.get("PANTALLA");
		listener.onResponse(pantalla, action);
	}
	
	@Override
	protected void onResult(Hashtable tables) {
		SessionCache.getInstance().clearAll();
		Hashtable data = (Hashtable)tables.get("PANTALLA");
		listener.onFavorite(HashtableCopier.copy(data), null);
	}
}
