/*
 * Sends the command that creates a virtual card from a real card. The constructor rejects any
 * missing field at once, so incomplete data never reaches onStart. onStart prepares the command
 * and attaches a Talratia risk event, computed from the limit and currency, when one is returned.
 * It then adds the card fields and starts the command. On success the screen handler gets the
 * result screen through onFavorite with no action; navigate passes the screen and action to
 * onResponse.
 */
package app.ops.virtualcard;

import activa.model.ModelAction;
import activa.model.ModelAction.ScreenAction;

import callbacks.ResultCallback;

import risk.RiskAssessment;

import coreutils.CoreUtils;

import java.util.Hashtable;

public class VirtualCardRequest extends ModelAction {

	private VirtualCardData card;
	private ResultCallback screenHandler;
	
	public VirtualCardRequest(VirtualCardData card, ResultCallback screenHandler) {
		this.card = card;
		this.screenHandler = screenHandler;
		setCommandName("TjVirtualAltaTarjeta");
		// validate reads from card, so a null card argument throws NullPointerException here
		// before any check message is built.
		validate();
	}
	
	@Override
	public void onStart() {
		prepareCommand();
		RiskAssessment risk = CoreUtils.INSTANCE.getTalratia().calculateTransactionOperationRisk(commandName, card.getLimit(),null, card.getCurrencyCode());
		if(risk!=null)
		{
			putParam("TALRATIA_PINPOINT_EVENT_SEND",risk.getEventSend());
			putParam("TALRATIA_PINPOINT_EVENT_ID",risk.getEventId());
		}
		putParam("TARJETA", card.getCard().getNetworkId());
		putParam("ALIAS", card.getAlias());
		putParam("LIMITE", card.getLimit());
		putParam("CODIGO_MONEDA", card.getCurrencyCode());
		putParam("CADUCIDAD", card.getExpiry());
		startCommand();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onResult(Hashtable<String, Object> result) {
		Hashtable<String, Object> respuesta = (Hashtable<String, Object>) result.get("PANTALLA");
		screenHandler.onFavorite(respuesta, null);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void navigate(Hashtable<String, Object> result, ScreenAction action) {
		Hashtable<String, Object> respuesta = (Hashtable<String, Object>) result.get("PANTALLA");
		screenHandler.onResponse(respuesta, action);
	}
	
	/**
	 * The checks run in field order and stop at the first null, so only one missing field is
	 * reported.
	 */
	private void validate() {
		if(card.getCard()==null) {
			throw new RuntimeException("tarjetaReal no puede ser nulo");
		}
		if(card.getAlias()==null) {
			throw new RuntimeException("tarjetaVirtual.getAlias() no puede ser nulo");
		}
		if(card.getLimit()==null) {
			throw new RuntimeException("tarjetaVirtual.getImporteSolicitado() no puede ser nulo");
		}
		if(card.getCurrencyCode()==null) {
			throw new RuntimeException("tarjetaVirtual.getCodigoMoneda() no puede ser nulo");
		}
		if(card.getExpiry()==null) {
			throw new RuntimeException("tarjetaVirtual.getCaducidad() no puede ser nulo");
		}
	}
}
