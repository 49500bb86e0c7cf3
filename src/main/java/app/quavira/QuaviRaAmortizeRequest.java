/*
 * Amortizes one card movement. The card number comes from TarjetaVO. Entity code, card account
 * number, external reference, statement number and movement number come from CardMovement,
 * followed by the amount and an empty account number. Both reply paths clear SessionCache before
 * giving the Requester the PANTALLA table and the popup title and text. navigate adds the screen
 * action, while onResult passes the table through HashtableCopier.copy.
 */
package app.quavira;

import activa.model.ModelAction;

import app.callback.Requester;
import app.persistence.HashtableCopier;
import app.session.SessionCache;

import com.elroro.vo.TarjetaVO;

import es.allatro.bancamovil.vo.CardMovement;

import java.util.Hashtable;

/**
 * Sends FenretecAmortizar for one card movement. The amount string goes out exactly as the
 * caller passed it.
 */
public class QuaviRaAmortizeRequest extends ModelAction {

	private TarjetaVO card;
	private CardMovement movement;
	private Requester callback;
	private String amount;

	public QuaviRaAmortizeRequest(TarjetaVO card, CardMovement movement, String amountParam, Requester callback) {
		this.card = card;
		this.movement = movement;
		this.callback = callback;
		this.amount = amountParam;
		setCommandName("FenretecAmortizar");
	}


	@Override
	public void onStart() {
		prepareCommand();
		putParam("TARJETA", card.getNumeroTarjeta());
		// The empty-string prefix turns each movement value into text; a null value would be sent
		// as "null".
		putParam("CODIGO_ENTIDAD", "" + movement.getEntityCode());
		putParam("NUMERO_CUENTA_TARJ", "" + movement.getCardAccountNumber());
		putParam("NUM_REF_EXT", "" + movement.getExternalRefNum());
		putParam("NUM_EXTRACTO", "" + movement.getExtractNumber());
		putParam("NUM_MOVIMIENTO", "" + movement.getMovementNumber());
		// Unlike the pocket and term requests, no hyphen is stripped here.
		putParam("IMPORTE", amount);
		// NUMEROCUENTA is sent on every call, and always empty.
		putParam("NUMEROCUENTA", "");
		startCommand();
	}

	@Override
	protected void navigate(Hashtable<String, Object> parameters, ScreenAction screenAction) {
			Hashtable<String, Object> nextScreen = (Hashtable<String, Object>) parameters.get("PANTALLA");
			// The cache is cleared on this path and in onResult, so no session data cached before
			// the amortization survives either reply.
			SessionCache.getInstance().clearAll();
			String popupTitle = (String)parameters.get("POPUP_TITULO");
			String popupText = (String)parameters.get("POPUP_TEXTO");
			callback.send(popupTitle, popupText, nextScreen, screenAction);		
	}
	
	
    @Override
    protected void onResult(Hashtable parameters)
    {
    	// Raw types: the casts are unchecked, and missing keys give null values that are passed
    	// on.
    	Hashtable nextScreen = (Hashtable)parameters.get("PANTALLA");
		SessionCache.getInstance().clearAll();
		String popupTitle = (String)parameters.get("POPUP_TITULO");
		String popupText = (String)parameters.get("POPUP_TEXTO");
		callback.send(popupTitle, popupText, HashtableCopier.copy(nextScreen));
    }


}
