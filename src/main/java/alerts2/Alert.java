/*
 * Holds one alert entry read from a Hashtable of strings and writes it back using the same four
 * keys. The constructor copies type, amount and currency as they are and turns the on flag into a
 * boolean, and toKHashtable reverses this by writing the flag as "S" or "N".
 */
package alerts2;

import com.elroro.vo.SerializableVO;

import java.util.Hashtable;

public class Alert extends SerializableVO {
    /**
     * Alert type
     */
    private String type;

    /**
     * Alert enabled or not
     */
    private boolean enabled;

    /**
     * Alert associated amount
     */
    private String amount;

    /**
     * Currency
     */
    private String currency;

    /**
     * The constructor and toKHashtable share these keys, so changing a key changes both the
     * reading and the writing of that value.
     */
    private final String typeKey = "TIPO";
    private final String onKey = "ON";
    private final String amountKey = "IMPORTE";
    private final String currencyKey = "MONEDA";

    public Alert(Hashtable data) {
        // A null table leaves every string field null and enabled false.
        if (data != null) {
            setType((String) data.get(typeKey));
            setAmount((String) data.get(amountKey));
            setCurrency((String) data.get(currencyKey));
            setEnabled(parseFlag((String) data.get(onKey)));
        }
    }

    /**
     * Only "S", in any letter case, counts as on. For example "s" gives true, while "Y", "N", an
     * empty string or null give false.
     */
    private boolean parseFlag(String value) {
        boolean result = false;

        if (value != null) {
            result = "S".equalsIgnoreCase(value);
        }

        return result;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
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

    @Override
    public Hashtable toKHashtable() {
        Hashtable hashtable = new Hashtable();

        // The flag is always written back as "S" or "N", so a stored value of "Y" comes back as
        // "N".
        hashtable.put(onKey, isEnabled() ? "S"
                : "N");
        // Hashtable rejects null values, so this call and the next two throw NullPointerException
        // when the value is null, for example after building from a table that lacked that key.
        hashtable.put(typeKey, getType());
        hashtable.put(amountKey, getAmount());
        hashtable.put(currencyKey, getCurrency());

        return hashtable;
    }


}
