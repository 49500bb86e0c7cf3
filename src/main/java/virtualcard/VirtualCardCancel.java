/*
 * Sends the TjVirtualCancelaTarjeta command for one virtual card, passing the owning card's
 * network id and the virtual card's own hashtable between prepareCommand and startCommand. Whether
 * the reply comes through onResult or navigate, the virtual cards cached for the owning card in
 * SessionCache are cleared first. Then the reply's "PANTALLA" table goes to the callback:
 * onFavorite with a null action from onResult, or onResponse with the given action from navigate.
 */
package virtualcard;

import activa.model.ModelAction;
import app.session.SessionCache;
import callbacks.ResultCallback;
import com.elroro.vo.Card;
import com.elroro.vo.TarjetaVO;

import java.util.Hashtable;

public class VirtualCardCancel extends ModelAction {
	private TarjetaVO card;
	private Card virtualCard;
	private ResultCallback callback;

	public VirtualCardCancel(TarjetaVO card, Card virtualCard,
			ResultCallback callback) {
		super();
		this.card = card;
		this.virtualCard = virtualCard;
		this.callback = callback;
		this.setCommandName("TjVirtualCancelaTarjeta");
	}

	@Override
	public void onStart() {
		this.prepareCommand();
		this.putParam("TARJETA", card.getNetworkId());
		this.putParam("TJ_VIRTUAL", (Hashtable<String, Object>) virtualCard
				.toKHashtable());
		this.startCommand();
	}
	

	@Override
	protected void onResult(Hashtable<String, Object> result) {
		SessionCache.getInstance()
				.findCard(card.getNumeroTarjeta()).getVirtuales().clear();		
		Hashtable<String, Object> screen = (Hashtable<String, Object>)result.get("PANTALLA");	
		this.callback.onFavorite(screen, null);
		
	}


	@Override
	protected void navigate(Hashtable<String, Object> result,
			ScreenAction action) {
		SessionCache.getInstance()
		.findCard(card.getNumeroTarjeta()).getVirtuales().clear();
		Hashtable<String, Object> screen = (Hashtable<String, Object>)result.get("PANTALLA");	
		this.callback.onResponse(screen, action);

	}

}
