/*
 * Holds one currency entry read from a Hashtable by fromHashtable, which ConfigurationParams uses
 * to build its virtual-card currency list.
 */
package com.elroro.vo;

import java.io.Serializable;
import java.util.Hashtable;

public class Currency2 implements Serializable {

	private String id;
	private String currencyCode;
	private String description;

	private int decimals;

	public static Currency2 fromHashtable(Hashtable hashtable) {
		// A null map returns null instead of an empty object.
		if (hashtable != null) {
			Currency2 currency = new Currency2();
			
			currency.setId((String) hashtable.get("ID"));
			currency.setCurrencyCode((String) hashtable.get("CODIGO_MONEDA"));
			currency.setDescription((String) hashtable.get("DESCRIPCION"));
			// DECIMALES must be present and an Integer. A missing key throws NullPointerException
			// on unboxing and another type throws ClassCastException, whereas missing string keys
			// simply stay null.
			currency.setDecimals(((Integer) hashtable.get("DECIMALES")).intValue());

			return currency;
		}
		return null;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDecimals(int decimals) {
		this.decimals = decimals;
	}

}
