/*
 * Keeps the leading digits of a card number and serializes them under the key TARJETA.
 */
package es.allatro.bancamovil.vo;

import com.elroro.vo.SerializableVO;

import java.io.Serializable;
import java.util.Hashtable;

public class CardBin extends SerializableVO implements Serializable {

	private String bin;

    // Keeps at most the first six digits of the card number
    public CardBin(String cardRawDataWithSpaces) {
        if (cardRawDataWithSpaces != null) {
            // Only the space character is removed before measuring, so "4500 1234" keeps "450012";
            // a null input leaves bin null.
            String cardRawData = cardRawDataWithSpaces.replaceAll(" ", "");
            if (cardRawData.length() >= 6) {
                this.bin = cardRawData.substring(0, 6);
            } else {
                this.bin = cardRawData;
            }
        }
    }

	@Override
	public Hashtable toKHashtable() {
		Hashtable hashtable = new Hashtable();
		// Hashtable rejects null values, so a null bin makes this throw.
		hashtable.put("TARJETA", getBin());
		return hashtable;
	}

	public String getBin() {
		return bin;
	}
}
