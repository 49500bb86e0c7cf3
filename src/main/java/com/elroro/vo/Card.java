/*
 * Holds one card record, every field a String, and moves it to and from a Hashtable. fromHashtable
 * and toKHashtable use the same fifteen keys, so a card read with one and written with the other
 * keeps its values. The other methods derive display text from the stored fields: a grouped
 * number, a slash-separated expiry, initials from the alias and an active flag from the status.
 * parseDecimal turns a comma-decimal amount string into a float. None of the helpers change the
 * card's state.
 */
package com.elroro.vo;

import app.model.HashtableConvertible;
import java.io.Serializable;
import java.util.Hashtable;

public class Card implements HashtableConvertible, Serializable {

	private String cardId;
	private String cardNumber;
	private String alias;
	private String cvv2;
	private String status;
	private String currencyCode;
	private String openingDate;
	private String expiration;
	private String endDate;
	/**
	 * Amounts are kept as the raw map strings, each with a second field read from the key ending
	 * in _EUROS; parseDecimal converts either one when a number is needed.
	 */
	private String authorizedAmount;
	private String authorizedAmountEuros;
	private String chargedAmount;
	private String chargedAmountEuros;
	private String requestedAmount;
	private String requestedAmountEuros;
	
	public String getCardId() {
		return cardId;
	}
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
	public String getCardNumber() {
		return cardNumber;
	}
	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getCvv2() {
		return cvv2;
	}
	public void setCvv2(String cvv2) {
		this.cvv2 = cvv2;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCurrencyCode() {
		return currencyCode;
	}
	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}
	public String getOpeningDate() {
		return openingDate;
	}
	public void setOpeningDate(String openingDate) {
		this.openingDate = openingDate;
	}
	public String getExpiration() {
		return expiration;
	}
	public void setExpiration(String expiration) {
		this.expiration = expiration;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getAuthorizedAmount() {
		return authorizedAmount;
	}
	public void setAuthorizedAmount(String authorizedAmount) {
		this.authorizedAmount = authorizedAmount;
	}
	public String getAuthorizedAmountEuros() {
		return authorizedAmountEuros;
	}
	public void setAuthorizedAmountEuros(String authorizedAmountEuros) {
		this.authorizedAmountEuros = authorizedAmountEuros;
	}
	public String getChargedAmount() {
		return chargedAmount;
	}
	public void setChargedAmount(String chargedAmount) {
		this.chargedAmount = chargedAmount;
	}
	public String getChargedAmountEuros() {
		return chargedAmountEuros;
	}
	public void setChargedAmountEuros(String chargedAmountEuros) {
		this.chargedAmountEuros = chargedAmountEuros;
	}
	public String getRequestedAmount() {
		return requestedAmount;
	}
	public void setRequestedAmount(String requestedAmount) {
		this.requestedAmount = requestedAmount;
	}
	public String getRequestedAmountEuros() {
		return requestedAmountEuros;
	}
	public void setRequestedAmountEuros(String requestedAmountEuros) {
		this.requestedAmountEuros = requestedAmountEuros;
	}
	
	/**
	 * A key missing from the map leaves its field null, since Hashtable.get returns null for it; a
	 * null map throws NullPointerException at the first get.
	 */
	public static Card fromHashtable(Hashtable<String, String> hashtable) {
		Card card = new Card();
		card.setCardId(hashtable.get("ID"));
		card.setCardNumber(hashtable.get("TARJETA"));
		card.setAlias(hashtable.get("ALIAS"));
		card.setCvv2(hashtable.get("CVV2"));
		card.setStatus(hashtable.get("ESTADO"));
		card.setCurrencyCode(hashtable.get("CODIGO_MONEDA"));
		card.setOpeningDate(hashtable.get("FECHA_ALTA"));
		card.setExpiration(hashtable.get("CADUCIDAD"));
		card.setEndDate(hashtable.get("FECHA_FIN"));
		
		card.setAuthorizedAmount(hashtable.get("IMPORTE_AUTORIZADO"));
		card.setAuthorizedAmountEuros(hashtable.get("IMPORTE_AUTORIZADO_EUROS"));
		card.setChargedAmount(hashtable.get("IMPORTE_CARGADO"));
		card.setChargedAmountEuros(hashtable.get("IMPORTE_CARGADO_EUROS"));
		card.setRequestedAmount(hashtable.get("IMPORTE_SOLICITADO"));
		card.setRequestedAmountEuros(hashtable.get("IMPORTE_SOLICITADO_EUROS"));

		return card;
	}
	@Override
	public Hashtable toKHashtable() {
		Hashtable h = new Hashtable();
		
		h.put("ID", getCardId());
		h.put("TARJETA", getCardNumber());
		h.put("ALIAS", getAlias());
		h.put("CVV2", getCvv2());
		h.put("ESTADO", getStatus());
		h.put("CODIGO_MONEDA", getCurrencyCode());
		h.put("FECHA_ALTA", getOpeningDate());
		h.put("CADUCIDAD", getExpiration());
		h.put("FECHA_FIN", getEndDate());

		h.put("IMPORTE_AUTORIZADO", getAuthorizedAmount());
		h.put("IMPORTE_AUTORIZADO_EUROS", getAuthorizedAmountEuros());
		h.put("IMPORTE_CARGADO", getChargedAmount());
		h.put("IMPORTE_CARGADO_EUROS", getChargedAmountEuros());
		h.put("IMPORTE_SOLICITADO", getRequestedAmount());
		h.put("IMPORTE_SOLICITADO_EUROS", getRequestedAmountEuros());

		return h;
	}
	
	public boolean isActive() {
		// The literal is the receiver, so a null status yields false instead of throwing; matching
		// ignores case, so "activa" also counts.
		return "ACTIVA".equalsIgnoreCase(getStatus());
	}
	
	/**
	 * Gets the card number formatted in blocks of four characters
	 * @return   card number formatted
	 */
	public String getFormattedCardNumber() {
		String cardAux = "";
		
		if (cardNumber != null) {
			// Existing spaces are removed first, so input that is already grouped is regrouped,
			// not doubled.
			cardAux = cardNumber.replaceAll(" ", "");
			
	        StringBuilder sb = new StringBuilder(cardAux);
	        // Each insertion grows the builder by one, so the next slot is five characters on. For
	        // "1234567812345678", spaces go in at 4, 9 and 14, giving "1234 5678 1234 5678". The
	        // loop then stops at 19 because the length is 19, so no trailing space is added.
	        for (int i = 4; i < sb.length(); i += 5) {
	            sb.insert(i, " ");
	        }
	        
	        cardAux = sb.toString();
		}
		
        return cardAux;
    }
	
	/**
	 * Gets the expiration date (ex. 1215) formatted as "12/15"
	 * @return   expiration date formatted
	 */
	public String getFormattedExpiration() {
		if (getExpiration() != null) {
			StringBuilder sb = new StringBuilder(getExpiration());
			// Assumes at least two characters; a shorter value makes insert throw
			// StringIndexOutOfBoundsException. For example, "1215" becomes "12/15".
			sb.insert(2, "/");
			return sb.toString();
		}
		return "";
	}
	
	public String getInitials() {
		String initials = "";
		
		if (getAlias() != null) {
			String[] aliasSplit = getAlias().trim().split("\\s+");
			switch(aliasSplit.length) {
			case 0:
				break;
			case 1:
				// An empty or blank alias splits to one empty token, and this check turns that
				// into an empty result. A single word such as "Ana" gives "A " with a trailing
				// space, so the result stays two characters long.
				if (aliasSplit[0].length() > 0) {
					initials = aliasSplit[0].substring(0, 1) + " ";
				}
				break;
			default:
				// Only the first two words count: "Ana Maria Lopez" gives "AM".
				initials = aliasSplit[0].substring(0, 1) + aliasSplit[1].substring(0, 1);
				break;
			}
		}
		
		return initials;
	}
	
	public static float parseDecimal(String str) {
		// Every comma becomes a dot, so "12,50" parses to 12.5f. Input with more than one
		// separator, such as "1.234,56", makes Float.parseFloat throw NumberFormatException, and a
		// null argument throws NullPointerException.
		str = str.replaceAll(",", ".");
		
		return Float.parseFloat(str);
	}

}
