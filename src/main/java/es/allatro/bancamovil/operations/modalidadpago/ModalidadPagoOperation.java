/*
 * Sends the ModalidadPago command with the session token and the card, modality and amount held in
 * a PaymentModalityFavorite. Both reply paths clear the session cache and pass the reply's
 * PANTALLA table to the ResultCallback. navigate passes the table as it is, together with the
 * target screen, and onResult passes a copy through onFavorite.
 */
package es.allatro.bancamovil.operations.modalidadpago;

import activa.model.ModelAction;

import app.controller.SessionController;
import app.persistence.HashtableCopier;
import app.session.SessionCache;
import callbacks.ResultCallback;

import es.allatro.bancamovil.vo.PaymentModalityFavorite;

import java.util.Hashtable;

public class ModalidadPagoOperation extends ModelAction {

	private PaymentModalityFavorite modalityFavorite;

	private ResultCallback callback;

	public ModalidadPagoOperation(PaymentModalityFavorite modalityFavorite,
			ResultCallback callback) {
		this.modalityFavorite = modalityFavorite;
		this.callback = callback;
		setCommandName("ModalidadPago");
	}

	@Override
	public void onStart() {
		// Parameters are added after prepareCommand and before startCommand.
		prepareCommand();
		putParam("PIN", SessionController.getInstance().getToken());
		putParam("TARJETA", modalityFavorite.getCard().getNumeroTarjeta());
		putParam("MODALIDAD", modalityFavorite.getModality());
		// VALOR carries the amount or the percentage text, and is "" when the modality takes no
		// value.
		putParam("VALOR", modalityFavorite.getAmount());

		startCommand();
	}

	@Override
	protected void navigate(Hashtable<String, Object> result, ScreenAction screen) {
		SessionCache.getInstance().clearAll();

		Hashtable<String, Object> pantalla = (Hashtable<String, Object>) result
				.get("PANTALLA");

		callback.onResponse(pantalla, screen);
	}

	@Override
	protected void onResult(Hashtable result) {
		SessionCache.getInstance().clearAll();

		Hashtable<String, Object> pantalla = (Hashtable<String, Object>) result
				.get("PANTALLA");
		// The callback receives this copy, not the reply table itself.
		Hashtable<String, Object> modality = HashtableCopier.copy(pantalla);

		callback.onFavorite(modality, null);

	}
}
