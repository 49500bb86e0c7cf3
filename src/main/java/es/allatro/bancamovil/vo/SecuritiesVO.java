/*
 * Holds one securities position read from a Hashtable. It covers identifiers for the value and the
 * deposit, share counts, dates, acquisition prices in the acquisition currency and in euros, and
 * return figures. Every field keeps the exact String it was given, with no parsing or validation.
 */
package es.allatro.bancamovil.vo;

import java.io.Serializable;
import java.util.Hashtable;

public class SecuritiesVO implements Serializable {

	private String indicator;
	private String valueKey;
	private String division;
	private String depositNumber;

	/**
	 * Counts, dates and amounts are stored as text, so a caller that needs numbers or dates must
	 * parse these itself.
	 */
	private String numberOfShares;
	private String constitutionDate;
	private String lastOperationDate;
	private String sharesRedeemed;	
	private String sharesSold;	
	private String acquisitionDate;
	private String acquisitionPrice;
	private String acquisitionCurrency;
	private String acquisitionPriceEur;
	private String returnPercent;	
	private String latentCapitalGain;	
	private String cash;

	/**
	 * h must not be null. Each present value must be a String or the cast throws
	 * ClassCastException, and a missing key leaves its field null.
	 */
	public SecuritiesVO(Hashtable h) {

		this.indicator          = (String) h.get("IND_DACTR");
		this.valueKey           = (String) h.get("CLAVE_VALOR");
		this.division           = (String) h.get("DIVISION");
		this.depositNumber      = (String) h.get("NUM_DEPOSITO");
		this.numberOfShares     = (String) h.get("NUM_TITULOS");
		this.constitutionDate   = (String) h.get("FECHA_CONSTITUCION");
		this.lastOperationDate  = (String) h.get("FECHA_ULT_OPERACION");
		this.sharesRedeemed     = (String) h.get("NUM_TITULOS_AMORT");
		this.sharesSold         = (String) h.get("NUM_TITULOS_VENDER");
		this.acquisitionDate    = (String) h.get("FECHA_ADQ");
		this.acquisitionPrice   = (String) h.get("PRECIO_ADQ");
		this.acquisitionCurrency = (String) h.get("MONEDA_ADQ");
		this.acquisitionPriceEur = (String) h.get("PRECIO_ADQ_EUR");
		this.returnPercent      = (String) h.get("PORC_RENT_AC");
		this.latentCapitalGain  = (String) h.get("PLUSVALIALATENTE");
		this.cash               = (String) h.get("EFECTIVO");
	}


	public String getNumberOfShares() {
		return numberOfShares;
	}


	public String getAcquisitionDate() {
		return acquisitionDate;
	}


	public String getReturnPercent() {
		return returnPercent;
	}


}
