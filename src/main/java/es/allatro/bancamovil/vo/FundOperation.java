/*
 * Holds one fund operation as nine strings copied from a Hashtable, each through the setter
 * matching its key. Values stay as received text, with no parsing or formatting.
 */
package es.allatro.bancamovil.vo;

import java.io.Serializable;
import java.util.Hashtable;

public class FundOperation implements Serializable{

	private String operationDate;
	private String concept;
	private String numParticipations;
	private String liquidationValue;
	private String grossAmount;
	private String netAmount;
	private String commission;
	private String withholding;
	/**
	 * Has a setter but no getter, so it is only filled from MONEDA and never read back through
	 * this class.
	 */
	private String currency;

	
	public FundOperation(Hashtable data) {
		
		// Each value is cast to String, so a key holding another type throws ClassCastException;
		// an absent key leaves the field null.
		setOperationDate((String) data.get("FECHA_OPERACION"));
		setConcept((String) data.get("CONCEPTO"));
		setNumParticipations((String) data.get("NUM_PARTICIPA"));
		setLiquidationValue((String) data.get("VALOR_LIQUIDAT"));
		setGrossAmount((String) data.get("IMPORTE_BRUTO"));
		setNetAmount((String) data.get("IMPORTE_NETO"));
		setCommission((String) data.get("COMISION"));
		setWithholding((String) data.get("RETENCION"));
		setCurrency((String) data.get("MONEDA"));
		
	}


	public String getOperationDate() {
		return operationDate;
	}


	public void setOperationDate(String operationDate) {
		this.operationDate = operationDate;
	}


	public String getConcept() {
		return concept;
	}


	public void setConcept(String concept) {
		this.concept = concept;
	}


	public void setCurrency(String currency) {
		this.currency = currency;
	}


	public String getNumParticipations() {
		return numParticipations;
	}


	public void setNumParticipations(String numParticipations) {
		this.numParticipations = numParticipations;
	}


	public String getLiquidationValue() {
		return liquidationValue;
	}


	public void setLiquidationValue(String liquidationValue) {
		this.liquidationValue = liquidationValue;
	}


	public String getGrossAmount() {
		return grossAmount;
	}


	public void setGrossAmount(String grossAmount) {
		this.grossAmount = grossAmount;
	}


	public String getNetAmount() {
		return netAmount;
	}


	public void setNetAmount(String netAmount) {
		this.netAmount = netAmount;
	}


	public String getCommission() {
		return commission;
	}


	public void setCommission(String commission) {
		this.commission = commission;
	}


	public String getWithholding() {
		return withholding;
	}


	public void setWithholding(String withholding) {
		this.withholding = withholding;
	}
}
