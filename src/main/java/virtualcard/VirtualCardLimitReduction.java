/*
 * Sends the TjVirtualReducirLimite command built from a VirtualCardLimit, adding parameters
 * between prepareCommand and startCommand. On either reply path it clears the owning card's cached
 * virtual cards in SessionCache. Then it hands the reply's "PANTALLA" table to the callback,
 * through onFavorite from onResult or onResponse from navigate.
 */
package virtualcard;

import activa.model.ModelAction;
import app.session.SessionCache;
import callbacks.ResultCallback;

import java.util.Hashtable;

public class VirtualCardLimitReduction extends ModelAction {

	private VirtualCardLimit limitData;
	private ResultCallback callback;

	public VirtualCardLimitReduction(VirtualCardLimit limitData,
			ResultCallback callback) {
		super();
		this.limitData = limitData;
		this.callback = callback;
		this.setCommandName("TjVirtualReducirLimite");
	}

	@Override
	public void onStart() {
		this.prepareCommand();
		// Only the owning card's network id is sent here, not the nested card hashtable that
		// VirtualCardLimit.toKHashtable builds.
		this.putParam("TARJETA", limitData.getCard().getNetworkId());
		this.putParam("TJ_VIRTUAL", (Hashtable<String, Object>) limitData
				.getVirtualCard().toKHashtable());
		this.putParam("LIMITE", limitData.getLimit());
		this.startCommand();

	}
	


	@Override
	protected void onResult(Hashtable<String, Object> hashtable) {
		SessionCache
				.getInstance().findCard(limitData.getCard().getNumeroTarjeta())
				.getVirtuales().clear();		
		Hashtable<String, Object> screen = (Hashtable<String, Object>)hashtable.get("PANTALLA");	
		this.callback.onFavorite(screen, null);
	}


	@Override
	protected void navigate(Hashtable<String, Object> hashtable,
			ScreenAction action) {
		SessionCache
		.getInstance().findCard(limitData.getCard().getNumeroTarjeta())
		.getVirtuales().clear();
		Hashtable<String, Object> screen = (Hashtable<String, Object>)hashtable.get("PANTALLA");	
		this.callback.onResponse(screen, action);

	}
}
