/*
 * Carries a limit change for a virtual card: the owning card, the virtual card, the limit text and
 * a reference. toKHashtable nests both cards' own hashtables under "TARJETA" and "TJ_VIRTUAL" and
 * puts the limit under "LIMITE"; the reference is not included.
 */
package virtualcard;

import com.elroro.vo.Card;
import com.elroro.vo.SerializableVO;
import com.elroro.vo.TarjetaVO;

import java.io.Serializable;
import java.util.Hashtable;

public class VirtualCardLimit extends SerializableVO implements Serializable {

	private TarjetaVO card;
	private Card virtualCard;

	private String limit;
	private String reference;

	public VirtualCardLimit(TarjetaVO card, Card virtualCard,
			String limit, String reference) {
		super();
		this.card = card;
		this.virtualCard = virtualCard;
		this.limit = limit;
		this.setReference(reference);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Hashtable toKHashtable() {
		Hashtable<String, Object> hashtable = new Hashtable<String, Object>();

		hashtable.put("TARJETA", (Hashtable<String, Object>) this.card
				.toKHashtable());
		hashtable.put("TJ_VIRTUAL", (Hashtable<String, Object>) this.virtualCard
				.toKHashtable());
		// Hashtable rejects null values, so a null limit makes this put throw
		// NullPointerException.
		hashtable.put("LIMITE", this.limit);
		return hashtable;
	}

	public TarjetaVO getCard() {
		return card;
	}

	public Card getVirtualCard() {
		return virtualCard;
	}

	public String getLimit() {
		return limit;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}
	
	

}
