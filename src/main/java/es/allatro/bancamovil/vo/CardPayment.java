/*
 * Pairs a card with its verification code and serializes them, nesting the card's own table under
 * TARJETA and the code under CVV2.
 */
package es.allatro.bancamovil.vo;

import com.elroro.vo.SerializableVO;
import com.elroro.vo.TarjetaVO;

import java.io.Serializable;
import java.util.Hashtable;

public class CardPayment extends SerializableVO implements Serializable {
	
    private TarjetaVO card;
    private String cvv;

    public CardPayment(TarjetaVO card, String cvv) {
        this.card = card;
        this.cvv = cvv;
    }

	public TarjetaVO getCard() {
		return card;
	}

	public String getCvv() {
		return cvv;
	}

	@Override
	public Hashtable toKHashtable() {
		Hashtable hashtable = new Hashtable();
		// Card and cvv must be non-null here: the constructor does not check them, and Hashtable
		// rejects null values.
		hashtable.put("TARJETA", card.toKHashtable());
		hashtable.put("CVV2", cvv);
		return hashtable;
	}
}
