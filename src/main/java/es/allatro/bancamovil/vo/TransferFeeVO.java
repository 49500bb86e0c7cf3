/*
 * Describes the fee quote for a transfer. fromHashtable builds a full quote from a reply: flat
 * string fields, one FeeItemVO per entry of the "COMISION" vector, and "S" flags turned into
 * booleans. fromAmount builds a text-only quote holding just an amount and an empty fee list.
 * textOnly is false after the first factory and true after the second. Some getters return the
 * empty string instead of null.
 */
package es.allatro.bancamovil.vo;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class TransferFeeVO implements Serializable {

    /**
     * Amount to be transfered.
     */
    private String amount;
    /**
     * Transfer currency.
     */
    private String currency;
    /**
     * Set with transfer fees.
     */
    private Vector<FeeItemVO> fees;
    /**
     * Indicates if inmediate transfer is supported.
     */
    private boolean immediateSupported;
    /**
     * Cost amount of the inmediate transfer.
     */
    private String immediateCost;
    /**
     * Indicates if only the amount is to be shown in text.
     */
    private boolean textOnly;

    private boolean internal;

    private String internalMessage;

    private String commissionPercent;

    private String firstInstallmentDate;

    private String amountCents;

    private String perThousandCommission;

    private String annualEquivalentRate;

    /**
     * A missing or empty "COMISION" vector still gives an empty, non-null fee list. Each value
     * read must be a String, or a Vector of Hashtables for the fees, or a ClassCastException is
     * thrown.
     */
    public static TransferFeeVO fromHashtable(Hashtable<String, Object> h) {
        TransferFeeVO fee = new TransferFeeVO();

        fee.setAmount((String) h.get("IMPORTE"));
        fee.setCurrency((String) h.get("MONEDA"));

        Vector hFees = (Vector) h.get("COMISION");
        Vector<FeeItemVO> fees = new Vector<>();

        if (hFees != null && hFees.size() > 0) {
            Enumeration eFees = hFees.elements();
            while (eFees.hasMoreElements()) {
                Hashtable hFee = (Hashtable) eFees.nextElement();
                fees.addElement(new FeeItemVO(hFee));
            }
        }

        String auxIS = (String) h.get("SOPORTA_TRANSFERENCIA_INMEDIATA");
        // "S" or "s" turns the flag on, and any other value or a missing key leaves it off.
        fee.setImmediateSupported(auxIS != null && "S".equalsIgnoreCase(auxIS));
        fee.setImmediateCost((String) h.get("COSTE_TRANSFERENCIA_INMEDIATA"));

        // Immediate transfer is marked unsupported when its cost is missing or blank, even if the
        // reply said "S". For example, flag "S" with cost "  " gives false. This check has to run
        // after both values are set.
        if (fee.getImmediateCost() == null || fee.getImmediateCost().trim().isEmpty()) {
            fee.setImmediateSupported(false);
        }

        fee.setFees(fees);
        // Marks this as a full quote, as opposed to the text-only one from fromAmount.
        fee.setTextOnly(false);

        auxIS = (String) h.get("INTERNA");
        // Applies the same "S" test as the immediate flag, reusing auxIS for the new key.
        fee.setInternal((auxIS != null && "S".equalsIgnoreCase(auxIS)));

        fee.setInternalMessage((String) h.get("INTERNA_MENSAJE"));

        fee.setCommissionPercent((String) h.get("PORCENTAJE_COMISION"));

        fee.setFirstInstallmentDate((String)h.get("FECHA_CUOTA_UNO"));

        fee.setAmountCents((String)h.get("IMPORTE_CENTIMOS"));

        fee.setPerThousandCommission((String)h.get("PORCENTAJE_COMISION_PORDIEZMIL"));

        fee.setAnnualEquivalentRate((String)h.get("TASA_ANUAL_EQUIVALENTE"));

        return fee;
    }

    /**
     * Leaves currency, immediate cost and the other strings null and both boolean flags false.
     * Only the amount, an empty fee list and textOnly are set.
     */
    public static TransferFeeVO fromAmount(String amount) {
        TransferFeeVO fee = new TransferFeeVO();

        fee.setAmount(amount);
        fee.setFees(new Vector<FeeItemVO>());
        fee.setTextOnly(true);

        return fee;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Vector<FeeItemVO> getFees() {
        return fees;
    }

    public void setFees(Vector<FeeItemVO> fees) {
        this.fees = fees;
    }

    public boolean isTextOnly() {
        return textOnly;
    }

    public void setTextOnly(boolean textOnly) {
        this.textOnly = textOnly;
    }

    public boolean isImmediateSupported() {
        return immediateSupported;
    }

    public void setImmediateSupported(boolean immediateSupported) {
        this.immediateSupported = immediateSupported;
    }

    public String getImmediateCost() {
        return immediateCost;
    }

    public void setImmediateCost(String immediateCost) {
        this.immediateCost = immediateCost;
    }

    public boolean isInternal() {
        return internal;
    }

    public void setInternal(boolean internal) {
        this.internal = internal;
    }

    public void setInternalMessage(String totalComision) {
        this.internalMessage = totalComision;
    }

    public String getCommissionPercent() {
        return commissionPercent;
    }

    public void setCommissionPercent(String commissionPercent) {
        this.commissionPercent = commissionPercent;
    }

    /**
     * Returns "" instead of null, so callers can display it without a check, and
     * getAnnualEquivalentRate does the same.
     */
    public String getFirstInstallmentDate() {
        return firstInstallmentDate == null? "": firstInstallmentDate;
    }

    public void setFirstInstallmentDate(String firstInstallmentDate) {
        this.firstInstallmentDate = firstInstallmentDate;
    }

    public void setAmountCents(String amountCents) {
        this.amountCents = amountCents;
    }

    public void setPerThousandCommission(String perThousandCommission) {
        this.perThousandCommission = perThousandCommission;
    }

    public String getAnnualEquivalentRate() {
        return annualEquivalentRate != null ? annualEquivalentRate : "";
    }

    public void setAnnualEquivalentRate(String annualEquivalentRate) {
        this.annualEquivalentRate = annualEquivalentRate;
    }
}
