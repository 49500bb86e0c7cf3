/*
 * Favorite payload for a card's payment modality, holding a card, a modality and an amount. It
 * reads TARJETA, MODALIDAD and IMPORTE and writes back those same keys in toKHashtable, nesting
 * the card through its own toKHashtable.
 */
package es.allatro.bancamovil.vo;

import com.elroro.vo.SerializableVO;
import com.elroro.vo.TarjetaVO;

import java.io.Serializable;
import java.util.Hashtable;

public class PaymentModalityFavorite extends SerializableVO implements
		Serializable {

	private TarjetaVO card;
	private String modality;
	private String amount;

	public PaymentModalityFavorite(Hashtable aProtocol) {
		card = new TarjetaVO((Hashtable) aProtocol.get("TARJETA"));
		modality = (String) aProtocol.get("MODALIDAD");
		amount = (String) aProtocol.get("IMPORTE");
	}

	/**
	 * Builds the payload from values already at hand, with no parsing or checks.
	 */
	public PaymentModalityFavorite(TarjetaVO aCard, String aModality, String anAmount) {
		super();
		this.card = aCard;
		this.modality = aModality;
		this.amount = anAmount;
	}

	public TarjetaVO getCard() {
		return card;
	}

	public String getModality() {
		return modality;
	}

	public String getAmount() {
		return amount;
	}

	@Override
	public Hashtable toKHashtable() {
		Hashtable hashtable = new Hashtable();
		hashtable.put("TARJETA", card.toKHashtable());
		hashtable.put("MODALIDAD", modality);
		hashtable.put("IMPORTE", amount);

		return hashtable;
	}
	
	
}
