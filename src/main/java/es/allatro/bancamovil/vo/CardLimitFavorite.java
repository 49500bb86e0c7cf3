/*
 * Favorite payload for a card limit, holding a card and three limit strings. It is built either
 * from a Hashtable or from values, and toKHashtable writes back the same four keys the Hashtable
 * constructor reads.
 */
package es.allatro.bancamovil.vo;

import com.elroro.vo.SerializableVO;
import com.elroro.vo.TarjetaVO;

import java.io.Serializable;
import java.util.Hashtable;

public class CardLimitFavorite extends SerializableVO implements Serializable {

	private TarjetaVO card;
	private String limit;
	private String limitInternet;
	private String limitPurchases;

	
	public CardLimitFavorite(Hashtable data){
		// The nested TARJETA Hashtable goes to TarjetaVO's constructor; toKHashtable nests it back
		// through the card's own toKHashtable.
		card = new TarjetaVO((Hashtable) data.get("TARJETA"));
		limit = (String) data.get("LIMITE");
		setLimitInternet((String)data.get("LIMITE_INTERNET"));
		setLimitPurchases((String)data.get("LIMITE_COMPRAS"));
		
	}
	

	public CardLimitFavorite(TarjetaVO aCard, String aLimit, String anInternetLimit, String aPurchaseLimit) {
		super();
		this.card = aCard;
		this.limit = aLimit;
		this.setLimitInternet(anInternetLimit);
		this.setLimitPurchases(aPurchaseLimit);
	}
	
	public TarjetaVO getCard() {
		return card;
	}
	
	public String getLimit() {
		return limit;
	}

	@Override
	public Hashtable toKHashtable() {
		Hashtable hashtable = new Hashtable();
		hashtable.put("TARJETA", card.toKHashtable());
		hashtable.put("LIMITE", limit);
		hashtable.put("LIMITE_INTERNET", getLimitInternet());
		hashtable.put("LIMITE_COMPRAS", getLimitPurchases());
		return hashtable;
	}


	public void setLimit(String limit) {
		this.limit = limit;
	}


	public String getLimitInternet() {
		return limitInternet;
	}


	public void setLimitInternet(String limitInternet) {
		this.limitInternet = limitInternet;
	}


	public String getLimitPurchases() {
		return limitPurchases;
	}


	public void setLimitPurchases(String limitPurchases) {
		this.limitPurchases = limitPurchases;
	}

	
	
}
