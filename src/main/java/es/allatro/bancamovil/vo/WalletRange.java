/*
 * Describes one wallet range: start and end values, a description and minimum and maximum amounts,
 * read from a response table and written back under the same keys.
 */
package es.allatro.bancamovil.vo;

import com.elroro.vo.SerializableVO;

import java.io.Serializable;
import java.util.Hashtable;

public class WalletRange extends SerializableVO implements Serializable {

    /**
     * These key constants are shared by the constructor and toKHashtable, so a range read from a
     * table serializes back to the same keys.
     */
    private final String rangeStartKey = "RANGO_INI";
    private final String rangeEndKey = "RANGO_FIN";
    private final String descriptionKey = "DESCRIPCION";
    private final String minAmountKey = "IMPORTE_MIN";
    private final String maxAmountKey = "IMPORTE_MAX";
    private String rangeStart;
    private String rangeEnd;
    private String description;
    private String minAmount;
    private String maxAmount;

    /**
     * The table must be non-null; missing keys leave fields null, and non-String values throw
     * ClassCastException.
     */
    public WalletRange(Hashtable hashtable) {
        this.rangeStart = (String) hashtable.get(rangeStartKey);
        this.rangeEnd = (String) hashtable.get(rangeEndKey);
        this.description = (String) hashtable.get(descriptionKey);
        this.minAmount = (String) hashtable.get(minAmountKey);
        this.maxAmount = (String) hashtable.get(maxAmountKey);
    }
    public String getRangeStart() {
        return rangeStart;
    }

    public String getRangeEnd() {
        return rangeEnd;
    }

    public String getDescription() {
        return description;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

	/**
	 * Hashtable rejects null values, so serialization throws if any of the five fields was missing
	 * from the source table.
	 */
	@Override
    public Hashtable toKHashtable() {
        Hashtable hashtable = new Hashtable();

        hashtable.put(rangeStartKey, getRangeStart());
        hashtable.put(rangeEndKey, getRangeEnd());
        hashtable.put(descriptionKey, getDescription());
        hashtable.put(minAmountKey, getMinAmount());
        hashtable.put(maxAmountKey, getMaxAmount());

        return hashtable;
    }
}
