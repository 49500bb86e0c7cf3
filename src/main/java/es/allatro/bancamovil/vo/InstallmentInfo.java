/*
 * Holds the terms for splitting a payment into instalments as raw strings that are never parsed or
 * checked: commission and its percentage, first and remaining instalment amounts and dates, and an
 * annual interest rate. Values arrive either one by one through the setters after the empty
 * constructor, or all at once from a response table.
 */
package es.allatro.bancamovil.vo;

import java.io.Serializable;
import java.util.Hashtable;

public class InstallmentInfo implements Serializable {

    private String commission;
    private String commissionPercentage;
    private String firstInstallmentAmount;
    private String remainingInstallmentsAmount;
    private String firstInstallmentDate;
    private String remainingInstallmentsDate;
    private String annualInterestRate;

    public InstallmentInfo() {
    }

    /**
     * The table must be non-null; each of the seven keys is read once, a missing key leaves its
     * field null, and a non-String value throws ClassCastException.
     */
    public InstallmentInfo(Hashtable hashtable) {
        setCommission((String) hashtable.get("COMISION"));
        setCommissionPercentage((String) hashtable.get("PORCENTAJE_COMISION"));
        setFirstInstallmentAmount((String) hashtable.get("IMPORTE_CUOTA_UNO"));
        setRemainingInstallmentsAmount((String) hashtable.get("IMPORTE_RESTO_CUOTAS"));
        setFirstInstallmentDate((String) hashtable.get("FECHA_CUOTA_UNO"));
        setRemainingInstallmentsDate((String) hashtable.get("FECHA_RESTO_CUOTAS"));
        setAnnualInterestRate((String) hashtable.get("TIPO_INTERES_ANUAL"));

    }


    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getCommissionPercentage() {
        return commissionPercentage;
    }

    public void setCommissionPercentage(String commissionPercentage) {
        this.commissionPercentage = commissionPercentage;
    }

    public void setFirstInstallmentAmount(String firstInstallmentAmount) {
        this.firstInstallmentAmount = firstInstallmentAmount;
    }

    public void setRemainingInstallmentsAmount(String remainingInstallmentsAmount) {
        this.remainingInstallmentsAmount = remainingInstallmentsAmount;
    }

    public void setFirstInstallmentDate(String firstInstallmentDate) {
        this.firstInstallmentDate = firstInstallmentDate;
    }

    public void setRemainingInstallmentsDate(String remainingInstallmentsDate) {
        this.remainingInstallmentsDate = remainingInstallmentsDate;
    }

    public String getAnnualInterestRate() {
        return annualInterestRate;
    }

    public void setAnnualInterestRate(String annualInterestRate) {
        this.annualInterestRate = annualInterestRate;
    }
}
