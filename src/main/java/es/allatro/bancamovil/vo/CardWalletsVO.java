/*
 * Groups the purse ranges of one card. The String constructor strips spaces from the card number.
 * The Hashtable constructor builds a WalletRange from each nested table in the "MONEDEROS" vector,
 * and toKHashtable turns each range back into a table under that same key. getPurses swaps a null
 * list for an empty vector, so serialization works even when no ranges were given.
 */
package es.allatro.bancamovil.vo;

import com.elroro.vo.SerializableVO;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CardWalletsVO extends SerializableVO implements Serializable {


    /**
     * The card number to which these purses belong, without spaces
     */
    private String cardNumber;

    /**
     * Purses inside this information group
     */
    private Vector<WalletRange> purses;

    public CardWalletsVO(String cardNumber, Vector<WalletRange> purses) {
        // A null card number becomes the empty string, and "1234 5678" becomes "12345678".
        if (cardNumber != null) {
            this.cardNumber = cardNumber.replaceAll(" ", "");
        } else {
            this.cardNumber = "";
        }
        this.purses = purses;
    }

    /**
     * Unlike the other constructor, this keeps the card number exactly as received, spaces
     * included. When "MONEDEROS" is missing or empty, purses stays null until getPurses replaces
     * it.
     */
    public CardWalletsVO(Hashtable h) {
        cardNumber = (String) h.get("NUMEROTARJETA");

        Vector<WalletRange> purses = new Vector<>();
        Vector hRanges = (Vector) h.get("MONEDEROS");
        if (hRanges != null && hRanges.size() > 0) {
            Enumeration eRanges = hRanges.elements();

            while (eRanges.hasMoreElements()) {
                Hashtable hPurses = (Hashtable) eRanges.nextElement();
                purses.addElement(new WalletRange(hPurses));
            }
            setPurses(purses);
        }
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public Vector<WalletRange> getPurses() {
        if (purses == null) {
            purses = new Vector<>();
        }
        return purses;
    }

    public void setPurses(Vector<WalletRange> purses) {
        this.purses = purses;
    }

    @Override
    public Hashtable toKHashtable() {
        Hashtable<String, Object> h = new Hashtable<>();

        h.put("NUMEROTARJETA", getCardNumber());

        Vector<Hashtable<String, Object>> walletVector = new Vector<>();
        // Going through getPurses rather than the field means a null list is written as an empty
        // "MONEDEROS" vector.
        for (WalletRange wallet : getPurses()) {
            walletVector.add(wallet.toKHashtable());
        }

        h.put("MONEDEROS", walletVector);

        return h;
    }
}
