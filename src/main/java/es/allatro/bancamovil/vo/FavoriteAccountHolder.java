/*
 * Two constructors fill the same eight fields. One takes the form values. The other reads a table
 * keyed like the PagoMoviles command, and toKHashtable writes under those same keys. The fields
 * have no setters, so an instance is not changed after construction. Read-in tables can lose
 * entries in the round trip, since a missing key becomes null and is left out again on writing.
 */
package es.allatro.bancamovil.vo;

import com.elroro.vo.CuentaVO;
import com.elroro.vo.SerializableVO;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * A cash-to-mobile payment (PagoMoviles): the account it is paid from, the recipient's phone, the
 * key the recipient withdraws with, amount, expiry, concept, and whether a confirmation goes to the
 * customer's own phone. The table form uses the keys of the PagoMoviles command.
 */
public class FavoriteAccountHolder extends SerializableVO implements Serializable {

    private CuentaVO originAccount;
    private boolean confirmation;
    private String phone;
    private String confirmationPhone;
    private String pin;
    private String amount;
    private String expiry;
    private String concept;

    public FavoriteAccountHolder(CuentaVO originAccount, boolean confirmation, String phone, String confirmationPhone,
                                 String pin, String amount, String expiry, String concept) {
        this.originAccount = originAccount;
        this.confirmation = confirmation;
        this.phone = phone;
        this.confirmationPhone = confirmationPhone;
        this.pin = pin;
        this.amount = amount;
        this.expiry = expiry;
        this.concept = concept;
    }

    /**
     * Any key missing from the table leaves its field null.
     */
    public FavoriteAccountHolder(Hashtable hashtable) {
        // The key is checked first because the account comes as a nested table that CuentaVO
        // parses.
        if (hashtable.containsKey("CUENTAORIGEN")) {
            this.originAccount = new CuentaVO((Hashtable) hashtable.get("CUENTAORIGEN"));
        }
        this.phone = (String) hashtable.get("TLFDESTINO");
        this.amount = (String) hashtable.get("IMPORTE");
        this.concept = (String) hashtable.get("CONCEPTO");
        this.expiry = (String) hashtable.get("FECHACADUCIDAD");
        this.pin = (String) hashtable.get("PINHALCASH");
        // Only the exact string SI gives true. NO, a missing key or any other spelling gives
        // false.
        this.confirmation = "SI".equals(hashtable.get("CONFIRMAR"));
        this.confirmationPhone = (String) hashtable.get("TLFCONFIRMACION");
    }

    public CuentaVO getOriginAccount() {
        return originAccount;
    }

    public boolean isConfirmation() {
        return confirmation;
    }

    public String getPhone() {
        return phone;
    }

    public String getConfirmationPhone() {
        return confirmationPhone;
    }

    public String getPin() {
        return pin;
    }

    public String getAmount() {
        return amount;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getConcept() {
        return concept;
    }

    @Override
    public Hashtable toKHashtable() {
        // Hashtable rejects null values, hence the null check on every optional field.
        Hashtable hashtable = new Hashtable();
        // The account goes back as its own nested table, as the table constructor expects it.
        if (originAccount != null) hashtable.put("CUENTAORIGEN", originAccount.toKHashtable());
        if (phone != null) hashtable.put("TLFDESTINO", phone);
        if (amount != null) hashtable.put("IMPORTE", amount);
        if (concept != null) hashtable.put("CONCEPTO", concept);
        if (expiry != null) hashtable.put("FECHACADUCIDAD", expiry);
        if (pin != null) hashtable.put("PINHALCASH", pin);
        // Always written, so a table read without CONFIRMAR comes out with CONFIRMAR=NO.
        hashtable.put("CONFIRMAR", confirmation ? "SI" : "NO");
        if (confirmationPhone != null) hashtable.put("TLFCONFIRMACION", confirmationPhone);
        return hashtable;
    }
}
