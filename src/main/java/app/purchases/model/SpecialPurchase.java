/*
 * Holds one deferred-payment purchase as fourteen text fields and converts it to and from a
 * Hashtable keyed by uppercase names. fromHashtable and toKHashtable use the same key set and must
 * stay in step. The tasks send collectionKey as the purchase id. SpecialPurchasesAdapter reads
 * initialCapital, pendingBalance, openingDate and the term counts to draw each row.
 */
package app.purchases.model;

import app.model.HashtableConvertible;

import java.io.Serializable;
import java.util.Hashtable;

public class SpecialPurchase implements HashtableConvertible, Serializable {

    /**
     * Sent as COMPRA_ESPECIAL_ID by the amortize and detail tasks, so it must be filled before
     * either task starts, or putParam receives null.
     */
    private String collectionKey;
    /**
     * The adapter subtracts pendingBalance from this to size the paid slice of the row chart.
     */
    private String initialCapital;
    private String statusDescription;
    /**
     * The adapter parses this as dd-MM-yyyy and shows it as dd/MM/yyyy. Any other form, or null,
     * is shown as it is.
     */
    private String openingDate;
    private String installmentDate;
    private String lastModifiedDate;
    private String cancellationReason;
    private String purchaseNumber;
    private String accountNumber;
    private String currentTerm;
    private String initialTermCount;
    private String pendingTermCount;
    /**
     * Kept as text. The adapter hides the amortize button only when this is exactly "0" or "0,00",
     * and compares it before parsing it for the chart.
     */
    private String pendingBalance;
    private String interestType;

    /**
     * An absent key leaves its field null. Nothing is parsed or validated, so amounts, dates and
     * counts stay in whatever text form the server sent.
     */
    public static SpecialPurchase fromHashtable(Hashtable<String,String> hashtable) {
        SpecialPurchase to = new SpecialPurchase();
        to.setCollectionKey(hashtable.get("COLLECTION_KEY"));
        to.setInitialCapital(hashtable.get("CAPITAL_INI"));
        to.setStatusDescription(hashtable.get("DESC_SITUACION"));
        to.setOpeningDate(hashtable.get("FECHA_ALTA"));
        to.setInstallmentDate(hashtable.get("FECHA_CUOTA"));
        to.setLastModifiedDate(hashtable.get("FECHA_ULT_MOD"));
        to.setCancellationReason(hashtable.get("MOTIVO_BAJA"));
        to.setPurchaseNumber(hashtable.get("NUM_COMPRA_ESP"));
        to.setAccountNumber(hashtable.get("NUM_CUENTA"));
        to.setCurrentTerm(hashtable.get("NUM_PLAZOS_ACTUAL"));
        to.setInitialTermCount(hashtable.get("NUM_PLAZOS_TOT_INI"));
        to.setPendingTermCount(hashtable.get("NUM_PLAZOS_TOT_PEND"));
        to.setPendingBalance(hashtable.get("SALDO_PENDIENTE"));
        to.setInterestType(hashtable.get("TIPO_INTERES"));
        return to;
    }

    @Override
    public Hashtable toKHashtable() {
        Hashtable table = new Hashtable();
        table.put("COLLECTION_KEY", this.getCollectionKey());
        table.put("CAPITAL_INI", this.getInitialCapital());
        table.put("DESC_SITUACION", this.getStatusDescription());
        table.put("FECHA_ALTA", this.getOpeningDate());
        table.put("FECHA_CUOTA", this.getInstallmentDate());
        table.put("FECHA_ULT_MOD", this.getLastModifiedDate());
        table.put("MOTIVO_BAJA", this.getCancellationReason());
        table.put("NUM_COMPRA_ESP", this.getPurchaseNumber());
        table.put("NUM_CUENTA", this.getAccountNumber());
        table.put("NUM_PLAZOS_ACTUAL", this.getCurrentTerm());
        table.put("NUM_PLAZOS_TOT_INI", this.getInitialTermCount());
        table.put("NUM_PLAZOS_TOT_PEND", this.getPendingTermCount());
        table.put("SALDO_PENDIENTE", this.getPendingBalance());
        table.put("TIPO_INTERES", this.getInterestType());

        return table;
    }

    public String getCollectionKey() {
        return collectionKey;
    }

    public void setCollectionKey(String collectionKey) {
        this.collectionKey = collectionKey;
    }

    public String getInitialCapital() {
        return initialCapital;
    }

    public void setInitialCapital(String initialCapital) {
        this.initialCapital = initialCapital;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    public String getOpeningDate() {
        return openingDate;
    }

    public void setOpeningDate(String openingDate) {
        this.openingDate = openingDate;
    }

    public String getInstallmentDate() {
        return installmentDate;
    }

    public void setInstallmentDate(String installmentDate) {
        this.installmentDate = installmentDate;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public String getCancellationReason() {
        return cancellationReason;
    }

    public void setCancellationReason(String cancellationReason) {
        this.cancellationReason = cancellationReason;
    }

    public String getPurchaseNumber() {
        return purchaseNumber;
    }

    public void setPurchaseNumber(String purchaseNumber) {
        this.purchaseNumber = purchaseNumber;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getCurrentTerm() {
        return currentTerm;
    }

    public void setCurrentTerm(String currentTerm) {
        this.currentTerm = currentTerm;
    }

    public String getInitialTermCount() {
        return initialTermCount;
    }

    public void setInitialTermCount(String initialTermCount) {
        this.initialTermCount = initialTermCount;
    }

    public String getPendingTermCount() {
        return pendingTermCount;
    }

    public void setPendingTermCount(String pendingTermCount) {
        this.pendingTermCount = pendingTermCount;
    }

    public String getPendingBalance() {
        return pendingBalance;
    }

    public void setPendingBalance(String pendingBalance) {
        this.pendingBalance = pendingBalance;
    }

    public String getInterestType() {
        return interestType;
    }

    public void setInterestType(String interestType) {
        this.interestType = interestType;
    }


}
