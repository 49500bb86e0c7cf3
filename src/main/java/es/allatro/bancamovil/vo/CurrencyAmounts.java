/*
 * Holds a concept, up to three amount and currency pairs, two flags and some free texts. Each
 * amount setter passes through formatAmount, so stored amounts are two-decimal strings when
 * parsable. Each currency getter passes through withDefaultCurrency, so an unset currency reads as
 * EUR while the field itself stays null.
 */
package es.allatro.bancamovil.vo;

import java.text.DecimalFormat;

public class CurrencyAmounts {
    private String concept;
    private String amount;
    private String currency;
    private boolean enabled;
    private String secondAmount;
    private String secondCurrency;
    private String thirdAmount;
    private String thirdCurrency;
    private boolean urgent;
    private String reference;
    private String notes;
    private String status;
    /**
     * Returned by the three currency getters in place of null; an empty string is not replaced.
     */
    private final String defaultCurrency = "EUR";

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
        this.amount = formatAmount(amount);
    }

    public String getCurrency() {
        return withDefaultCurrency(currency);
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getSecondAmount() {
        return secondAmount;
    }

    public void setSecondAmount(String amount) {
        this.secondAmount = formatAmount(amount);
    }

    public String getSecondCurrency() {
        return withDefaultCurrency(secondCurrency);
    }

    public void setSecondCurrency(String secondCurrency) {
        this.secondCurrency = secondCurrency;
    }

    public String getThirdAmount() {
        return thirdAmount;
    }

    public void setThirdAmount(String amount) {
        this.thirdAmount = formatAmount(amount);
    }

    public String getThirdCurrency() {
        return withDefaultCurrency(thirdCurrency);
    }

    public void setThirdCurrency(String thirdCurrency) {
        this.thirdCurrency = thirdCurrency;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Parses the leading number with the default locale and prints it with two decimals, e.g. "3"
     * becomes "3.00" where the decimal separator is a period. Null or unparsable input is returned
     * unchanged because the exception is swallowed.
     */
    private String formatAmount(String amount){
        try {
            DecimalFormat df = new DecimalFormat("####0.00");

            amount = df.format(df.parse(amount).doubleValue());
        } catch (Exception e) {
            // an unparsable amount is kept as given
        }
        return amount;
    }

    /**
     * Only null falls back. The setters never apply the default, so a field can hold null while
     * its getter reports EUR.
     */
    private String withDefaultCurrency(String currency){
        return currency != null ? currency : defaultCurrency;
    }
}
