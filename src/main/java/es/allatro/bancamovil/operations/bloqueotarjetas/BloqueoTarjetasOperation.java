/*
 * Sends the card-block command. onStart fills the parameters from the CardReplacementVO plus the
 * session token and then starts the command. Both result paths clear the entire session cache
 * before handing the "PANTALLA" table to the callback.
 */
package es.allatro.bancamovil.operations.bloqueotarjetas;

import activa.model.ModelAction;

import callbacks.ResultCallback;

import app.controller.SessionController;
import app.persistence.HashtableCopier;
import app.session.SessionCache;

import es.allatro.bancamovil.vo.CardReplacementVO;

import java.util.Hashtable;

public class BloqueoTarjetasOperation extends ModelAction {

	private CardReplacementVO bloqueo;
	
	/**
	 * Contexto en el que se llama
	 */
	private ResultCallback callback;
	
	/**
	 * @param bloqueo VO
	 * @param callback Lugar en el que se llama, donde hay que redirigir el resultado
	 */
	public BloqueoTarjetasOperation(CardReplacementVO bloqueo, ResultCallback callback) {
		this.bloqueo = bloqueo;
		this.callback = callback;
		setCommandName("BloqueoTarjetas");
	}

	@Override
	public void onStart() {
		this.prepareCommand();
		
		putParam("PIN", SessionController.getInstance().getToken());
		putParam("TARJETA", bloqueo.getCard().getNumeroTarjeta());
		putParam("MOTIVO", bloqueo.getReason());
		// The boolean duplicate flag is sent as the text "SI" or "NO".
		if (bloqueo.isDuplicate())
			putParam("DUPLICADO", "SI");
		else
			putParam("DUPLICADO", "NO");
		putParam("NOTAS", bloqueo.getNotes());

		this.startCommand();
	}

	@Override
	protected void navigate(Hashtable<String, Object> result, ScreenAction action) {
		SessionCache.getInstance().clearAll();

		Hashtable pantalla = (Hashtable) result.get("PANTALLA");
		callback.onResponse(pantalla, action);
	}

	@Override
	protected void onResult(Hashtable result) {
		SessionCache.getInstance().clearAll();

		Hashtable pantalla = (Hashtable) result.get("PANTALLA");
		// On success the screen table passes through HashtableCopier.copy, and onFavorite receives
		// no Favorite.
		callback.onFavorite(HashtableCopier.copy(pantalla), null);
	}

}
