/*
 * Holds one card invoice movement as text fields and converts it to and from a Hashtable whose
 * keys are uppercase field names. fromHashtable reads exactly the keys that toKHashtable writes,
 * so the two must be changed together. The processed flag exists only on the object: it is reset
 * to false on every read and never written out, so it does not survive a round trip through a
 * table.
 */
package app.purchases.model;

import com.elroro.utils.FormatUtils;

import app.model.HashtableConvertible;

import java.io.Serializable;
import java.util.Hashtable;

public class CardInvoiceMovement implements HashtableConvertible, Serializable {
    private String collectionKey;
    private String invoiceDate;
    private String invoiceAmount;
    private String merchantName;
    private String cardAccountNumber;
    private String statementNumber;
    private String movementNumber;
    private String cardPan;
    private String city;
    private String invoiceType;
    /**
     * Local state only; no table key carries it, and fromHashtable always starts it at false.
     */
    private boolean processed;



    /**
     * A key missing from the table leaves that field null, because Hashtable.get returns null for
     * absent keys. Values are stored as text with no parsing or checks. CardStatement and
     * SpecialPurchaseDetailTask build their movement lists through this method.
     */
    public static CardInvoiceMovement fromHashtable(Hashtable<String,String> hashtable) {
        CardInvoiceMovement to = new CardInvoiceMovement();
        to.setCollectionKey(hashtable.get("COLLECTION_KEY"));
        to.setInvoiceDate(hashtable.get("FECHA_FACTURA"));
        to.setInvoiceAmount(hashtable.get("IMPORTE_FACTURA"));
        to.setMerchantName(hashtable.get("NOMBRE_COMERCIO"));
        to.setCardAccountNumber(hashtable.get("NUMERO_CUENTA_TARJ"));
        to.setStatementNumber(hashtable.get("NUM_EXTRACTO"));
        to.setMovementNumber(hashtable.get("NUM_MOVIMIENTO"));
        to.setCardPan(hashtable.get("PAN_TARJ"));
        to.setCity(hashtable.get("POBLACION"));
        to.setInvoiceType(hashtable.get("TIPO_FACTURA"));
        to.setProcessed(false);

        return to;
    }
    /**
     * Writes the same ten keys that fromHashtable reads, leaving out processed. Hashtable.put
     * throws NullPointerException on a null value, so a movement built from a table that lacked
     * any of these keys cannot be converted back.
     */
    @Override
    public Hashtable toKHashtable() {
        Hashtable table = new Hashtable();
        table.put("COLLECTION_KEY", this.getCollectionKey());
        table.put("FECHA_FACTURA", this.getInvoiceDate());
        table.put("IMPORTE_FACTURA", this.getInvoiceAmount());
        table.put("NOMBRE_COMERCIO", this.getMerchantName());
        table.put("NUMERO_CUENTA_TARJ", this.getCardAccountNumber());
        table.put("NUM_EXTRACTO", this.getStatementNumber());
        table.put("NUM_MOVIMIENTO", this.getMovementNumber());
        table.put("PAN_TARJ", this.getCardPan());
        table.put("POBLACION", this.getCity());
        table.put("TIPO_FACTURA", this.getInvoiceType());
        return table;
    }

    /**
     * Delegates to the shared FormatUtils helper, unlike CardStatement.parseAmount, which does its
     * own comma replacement.
     */
    public static float parseAmount(String s) {
        return FormatUtils.parseAmount(s);
    }

    public String getCollectionKey() {
        return collectionKey;
    }

    public void setCollectionKey(String collectionKey) {
        this.collectionKey = collectionKey;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getInvoiceAmount() {
        return invoiceAmount;
    }

    public void setInvoiceAmount(String invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getCardAccountNumber() {
        return cardAccountNumber;
    }

    public void setCardAccountNumber(String cardAccountNumber) {
        this.cardAccountNumber = cardAccountNumber;
    }

    public String getStatementNumber() {
        return statementNumber;
    }

    public void setStatementNumber(String statementNumber) {
        this.statementNumber = statementNumber;
    }

    public String getMovementNumber() {
        return movementNumber;
    }

    public void setMovementNumber(String movementNumber) {
        this.movementNumber = movementNumber;
    }

    public String getCardPan() {
        return cardPan;
    }

    public void setCardPan(String cardPan) {
        this.cardPan = cardPan;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }
}
