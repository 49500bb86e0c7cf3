/*
 * Holds one account movement as display strings; every field is a plain getter and setter pair
 * except the amount, which its setter rewrites to two decimals whenever it can be parsed.
 */
package es.allatro.bancamovil.vo;

import java.text.DecimalFormat;

public class AccountDetail {
    private String reference;
    private String concept;
    private String date;
    private String valueDate;
    private String amount;
    private String balance;
    private String currency;
    private String state;

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getConcept() {
        return concept;
    }

    public void setConcept(String concept) {
        this.concept = concept;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getValueDate() {
        return valueDate;
    }

    public void setValueDate(String valueDate) {
        this.valueDate = valueDate;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        try {
            DecimalFormat df = new DecimalFormat("####0.00");

            // The default-locale format reads the leading number and prints it with at least one
            // integer digit and exactly two decimals, e.g. "12.5 EUR" becomes "12.50" where the
            // decimal separator is a period. Null, or text with no leading number, throws here and
            // the input is stored unchanged.
            amount = df.format(df.parse(amount).doubleValue());
        } catch (Exception e) {
            // an unparsable amount is kept as given
        }
        this.amount = amount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
