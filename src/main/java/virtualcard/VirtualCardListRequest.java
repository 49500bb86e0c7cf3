/*
 * Sends the TjVirtualListaTarjetas command built from a VirtualCardFilter and turns the reply into
 * a VirtualCardListResult for the listener. Optional filter fields are sent only when set. The
 * paging references from the reply are copied into the result next to the parsed cards. When the
 * filter uses the default range, the returned cards are also attached to the filter's card.
 */
package virtualcard;

import activa.model.ModelAction;
import app.callback.ResponseListener;
import app.log.DebugLog;
import com.elroro.vo.Card;

import java.util.Hashtable;
import java.util.Vector;

public class VirtualCardListRequest extends ModelAction {

	private VirtualCardFilter filter;
	private ResponseListener callback;

	public VirtualCardListRequest(
			VirtualCardFilter filter, ResponseListener callback) {
		super();
		this.filter = filter;
		this.callback = callback;
		this.setCommandName("TjVirtualListaTarjetas");
	}

	@Override
	public void onStart() {
		this.prepareCommand();
		
		this.putParam("TARJETA", filter.getCardNetworkId());

		DebugLog.debugWithTag(TAG, "Fecha de inicio: " + filter.getStartDate()+" | "+filter.getStartDate()/1000);
		DebugLog.debugWithTag(TAG, "Fecha de fin: " + filter.getEndDate()+" | "+filter.getEndDate()/1000);

		// Times go out in seconds: a start of 1,500,000 ms is sent as "1500", with integer
		// division dropping any remainder. A date of 0 counts as unset and is left out.
		if (filter.getStartDate() != 0)
			this.putParam("FECHA_INICIO", filter.getStartDate() / 1000 + "" );
		if (filter.getEndDate() != 0)
			this.putParam("FECHA_FIN", filter.getEndDate() / 1000 + "");

		if (filter.getMoreReference() != null)
			this.putParam("REFERENCIA_HAY_MAS", filter.getMoreReference());

		if (filter.getLessReference() != null)
			this.putParam("REFERENCIA_HAY_MENOS", filter.getLessReference());

		// An empty status is skipped like a null one; ignoring case changes nothing here, since
		// only the empty string equals "".
		if (filter.getStatus() != null && !"".equalsIgnoreCase(filter.getStatus()))
			this.putParam("FILTRO_ESTADO", filter.getStatus());

		this.startCommand();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onResult(Hashtable<String, Object> hashtable) {
		VirtualCardListResult result = new VirtualCardListResult();
		result.setFilter(filter);

		String hayMas = (String) hashtable.get("REFERENCIA_HAY_MAS");
		String hayMenos = (String) hashtable.get("REFERENCIA_HAY_MENOS");

		result.setMoreReference(hayMas);
		result.setLessReference(hayMenos);

		Vector<Hashtable<String, Object>> tarjetas = (Vector<Hashtable<String, Object>>) hashtable
				.get("TARJETAS");

		// A reply without "TARJETAS" leaves the card list empty rather than null, since getCards
		// creates it on first use.
		if (tarjetas != null) {
			for (Hashtable<String, Object> hashTarjeta : tarjetas) {
				Card card = Card.fromHashtable((Hashtable) hashTarjeta);
				result.getCards().add(card);
			}
		}

		if (this.filter.isDefaultRange()) {
			this.filter.getCard().addVirtuales(result.getCards());
		}

		this.callback.onResponse(result);

	}

	@Override
	protected void navigate(Hashtable<String, Object> hashtable,
			ScreenAction action) {
		// The screen table is passed on when the reply has one; otherwise the whole reply goes to
		// the listener.
		if (hashtable.containsKey("PANTALLA")) {
			this.callback.onResponse((Hashtable<String, Object>) hashtable
					.get("PANTALLA"), action);
		} else {
			this.callback.onResponse(hashtable, action);
		}

	}
}
