/*
 * Holds one transaction's texts, a count and an amount. Only setAmount transforms its input, and
 * title has a getter but no setter, so it stays null.
 */
package es.allatro.bancamovil.vo;

import java.text.DecimalFormat;

public class TransactionDetail {
    private String reference;
    private String title;
    private String description;
    private String category;
    private int count;
    private String status;
    private String amount;
    private String notes;
    private String extra;

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    /**
     * Count defaults to 0 until set, and nothing here derives it from the other fields.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    public void setAmount(String amount) {
        try {
            // Separators come from the default locale; where ',' groups and '.' is decimal,
            // "1,234.5" becomes "1234.50". Text the parser rejects, null included, throws inside
            // the try and is stored as given.
            DecimalFormat df = new DecimalFormat("####0.00");

            // parsed with grouping, formatted without it
            amount = df.format(new DecimalFormat("##,##0.00").parse(amount).doubleValue());
        } catch (Exception e) {
        }
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getAmount() {
        return amount;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getNotes() {
        return notes;
    }

    public String getExtra() {
        return extra;
    }
}
