/*
 * Holds one fee line, a concept and an amount, read as Strings from a Hashtable. TransferFeeVO
 * builds one for each entry of its fee vector.
 */
package es.allatro.bancamovil.vo;

import java.io.Serializable;
import java.util.Hashtable;

public class FeeItemVO implements Serializable {

	/**	Fee concept.	*/
	private String concept;
	/**	Fee amount.	*/
	private String amount;

	/**
	 * h must not be null, and an absent key leaves its field null.
	 */
	public FeeItemVO(Hashtable h) {
		setConcept((String) h.get("CONCEPTO"));
		setAmount((String) h.get("IMPORTE"));
	}

	public String getConcept() {
		return concept;
	}

	public void setConcept(String concept) {
		this.concept = concept;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
