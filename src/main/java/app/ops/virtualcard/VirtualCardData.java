/*
 * Carries the real card, alias, limit, currency code and expiry for a virtual card request.
 * toKHashtable turns these into a parameter table that uses the same keys VirtualCardRequest
 * sends, with the card reduced to its network id.
 */
package app.ops.virtualcard;

import com.elroro.vo.SerializableVO;
import com.elroro.vo.TarjetaVO;

import java.io.Serializable;
import java.util.Hashtable;

public class VirtualCardData extends SerializableVO implements Serializable{

	private TarjetaVO card;
	private String alias;
	private String limit;
	private String currencyCode;
	private String expiry;
	
	/**
	 * This constructor leaves every field null, so the setters must run before toKHashtable is
	 * called.
	 */
	public VirtualCardData() {
	}
	
	public VirtualCardData(TarjetaVO card, String alias, String limit,
			String currencyCode, String expiry) {
		setCard(card);
		setAlias(alias);
		setLimit(limit);
		setCurrencyCode(currencyCode);
		setExpiry(expiry);
	}

	@Override
	public Hashtable toKHashtable() {
		Hashtable<String, Object> ht = new Hashtable<String, Object>();
		// A null card throws NullPointerException here, and Hashtable also rejects null values, so
		// every field must be set before this call.
		ht.put("TARJETA", getCard().getNetworkId());
		ht.put("ALIAS", getAlias());
		ht.put("LIMITE", getLimit());
		ht.put("CODIGO_MONEDA", getCurrencyCode());
		ht.put("CADUCIDAD", getExpiry());
		return ht;
	}

	public TarjetaVO getCard() {
		return card;
	}

	public void setCard(TarjetaVO card) {
		this.card = card;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getExpiry() {
		return expiry;
	}

	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}
}
