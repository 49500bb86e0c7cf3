/*
 * Reads a month count and an interest type as Strings from a Hashtable through the setters. A null
 * table leaves both fields null.
 */
package es.allatro.bancamovil.vo;

import java.io.Serializable;
import java.util.Hashtable;

public class InterestRateVO implements Serializable {

	private String months;
	private String interestType;

	public InterestRateVO(Hashtable h)
	{
		if(h!= null)
		{


			setMonths((String) h.get("MESES"));
			setInterestType((String)h.get("TIPO_INTERES"));

		}

	}


	public void setMonths(String months) {
		this.months = months;
	}


	public void setInterestType(String interestType) {
		this.interestType = interestType;
	}
}
