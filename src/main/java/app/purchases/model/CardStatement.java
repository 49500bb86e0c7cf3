/*
 * Builds a card statement from a command result table: eleven text fields plus a MOVIMIENTOS
 * vector of tables, which are turned into CardInvoiceMovement objects. toKHashtable reverses this
 * and turns each movement back into a table through toMovementTables. Each value read in the
 * constructor is cast to String or Vector, so a result holding another type under one of these
 * keys throws ClassCastException during construction.
 */
package app.purchases.model;

import app.model.HashtableConvertible;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CardStatement implements HashtableConvertible, Serializable {
    private String minimumDeferredAmount;
    private String minimumSpecialAmount;
    private String totalAmount;
    private String defaultInterest;
    private String cardBrand;
    private String maxMovements;
    private String maxTerms;
    private String minTerms;
    private String movementCount;
    private String statementType;
    private String cardType;
    /**
     * After construction this holds CardInvoiceMovement objects and is never null, because
     * parseMovements returns an empty Vector when there are none. setMovements can replace it with
     * anything.
     */
    private Vector movements;

    /**
     * The caller must pass a non-null table. Missing keys leave fields null, and a missing
     * MOVIMIENTOS gives an empty movement list rather than null.
     */
    public CardStatement(Hashtable<String, Object> resultHash) {
        setMinimumDeferredAmount((String) resultHash.get("IMPORTE_MINIMO_APLAZADO"));
        setMinimumSpecialAmount((String) resultHash.get("IMPORTE_MINIMO_CESP"));
        setTotalAmount((String) resultHash.get("IMPORTE_TOTAL"));
        setDefaultInterest((String) resultHash.get("INTERES_DEF"));
        setCardBrand((String) resultHash.get("MARCA_TARJETA"));
        setMaxMovements((String) resultHash.get("NUM_MAX_MOVIMIENTOS"));
        setMaxTerms((String) resultHash.get("NUM_MAX_PLAZOS"));
        setMinTerms((String) resultHash.get("NUM_MIN_PLAZOS"));
        setMovementCount((String) resultHash.get("NUM_MOVIMIENTOS"));
        setStatementType((String) resultHash.get("TIPO_EXTRACTO"));
        setCardType((String) resultHash.get("TIPO_TARJETA"));
        setMovements(parseMovements((Vector) resultHash.get("MOVIMIENTOS")));
    }

    /**
     * Keeps the source order. Each element must be a Hashtable, or the cast throws
     * ClassCastException. Each entry goes through CardInvoiceMovement.fromHashtable, so every
     * movement starts with processed false.
     */
    private Vector parseMovements(Vector src) {
        Vector items = new Vector();

        if (src != null) {
            Enumeration elements = src.elements();
            while (elements.hasMoreElements()) {
                Hashtable item = (Hashtable) elements.nextElement();
                CardInvoiceMovement to = CardInvoiceMovement.fromHashtable(item);
                items.addElement(to);
            }
        }
        return items;
    }


    @Override
    public String toString() {
        // Meant for logging. String concatenation prints null fields as the text null instead of
        // throwing.
        return "IMPORTE MINIMO APLAZADO [ " + getMinimumDeferredAmount() + " ] IMPORTE MINIMO CESP [ " + getMinimumSpecialAmount() +
                " ] IMPORTE TOTAL [ " + getTotalAmount() +  " ] INTERES DEF [ " + getDefaultInterest() + " ] MARCA TARJETA [ " + getCardBrand() +
                " ] NUM  MAX MOVIMIENTOS [ " + getMaxMovements() + " ]  NUM MAX PLAZOS [ " + getMaxTerms() + " ] NUM MIN PLAZOS [" + getMinTerms() +
                " ] NUM MOVIMIENTOS [ " + getMovementCount() + "] TIPO EXTRACTO [ " + getStatementType() + " ] TIPO TARJETA [" + getCardType() + " ]";
    }

    /**
     * NUM_MIN_PLAZOS and MOVIMIENTOS are written only when set, each movement as its own table, so
     * a statement rebuilt from this table keeps them. Any other null field throws
     * NullPointerException, since Hashtable rejects null values.
     */
    @Override
    public Hashtable toKHashtable() {
        Hashtable table = new Hashtable();
        table.put("IMPORTE_MINIMO_APLAZADO", this.getMinimumDeferredAmount());
        table.put("IMPORTE_MINIMO_CESP", this.getMinimumSpecialAmount());
        table.put("IMPORTE_TOTAL", this.getTotalAmount());
        table.put("INTERES_DEF", this.getDefaultInterest());
        table.put("MARCA_TARJETA", this.getCardBrand());
        table.put("NUM_MAX_MOVIMIENTOS", this.getMaxMovements());
        table.put("NUM_MAX_PLAZOS", this.getMaxTerms());
        if (this.getMinTerms() != null) {
            table.put("NUM_MIN_PLAZOS", this.getMinTerms());
        }
        if (this.getMovements() != null) {
            table.put("MOVIMIENTOS", toMovementTables(this.getMovements()));
        }
        table.put("NUM_MOVIMIENTOS", this.getMovementCount());
        table.put("TIPO_EXTRACTO", this.getStatementType());
        table.put("TIPO_TARJETA", this.getCardType());
        return table;
    }

    /**
     * The caller checks that src is non-null. Elements that implement HashtableConvertible are
     * converted, and any other element, such as a raw Hashtable set through setMovements, is
     * copied through unchanged. A mixed list still serializes.
     */
    private static Vector toMovementTables(Vector src) {
        Vector items = new Vector();
        Enumeration elements = src.elements();
        while (elements.hasMoreElements()) {
            Object item = elements.nextElement();
            items.addElement(item instanceof HashtableConvertible ? ((HashtableConvertible) item).toKHashtable() : item);
        }
        return items;
    }

    /**
     * Replaces every comma with a dot and parses the result, so "1234,56" becomes 1234.56f. A
     * grouped value such as "1.234,56" becomes "1.234.56" and throws NumberFormatException, and a
     * null s throws NullPointerException. The comma has no special meaning in the regex given to
     * replaceAll.
     */
    public static float parseAmount(String s) {
        return Float.parseFloat(s.replaceAll(",", "."));
    }


    public String getMinimumDeferredAmount() {
        return minimumDeferredAmount;
    }

    public void setMinimumDeferredAmount(String minimumDeferredAmount) {
        this.minimumDeferredAmount = minimumDeferredAmount;
    }

    public String getMinimumSpecialAmount() {
        return minimumSpecialAmount;
    }

    public void setMinimumSpecialAmount(String minimumSpecialAmount) {
        this.minimumSpecialAmount = minimumSpecialAmount;
    }

    public String getDefaultInterest() {
        return defaultInterest;
    }

    public void setDefaultInterest(String defaultInterest) {
        this.defaultInterest = defaultInterest;
    }

    public String getCardBrand() {
        return cardBrand;
    }

    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }

    public String getMaxMovements() {
        return maxMovements;
    }

    public void setMaxMovements(String maxMovements) {
        this.maxMovements = maxMovements;
    }

    public String getMaxTerms() {
        return maxTerms;
    }

    public void setMaxTerms(String maxTerms) {
        this.maxTerms = maxTerms;
    }

    public String getMinTerms() {
        return minTerms;
    }

    public void setMinTerms(String minTerms) {
        this.minTerms = minTerms;
    }

    public String getMovementCount() {
        return movementCount;
    }

    public void setMovementCount(String movementCount) {
        this.movementCount = movementCount;
    }

    public String getStatementType() {
        return statementType;
    }

    public void setStatementType(String statementType) {
        this.statementType = statementType;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public Vector getMovements() {
        return movements;
    }

    public void setMovements(Vector movements) {
        this.movements = movements;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

}
