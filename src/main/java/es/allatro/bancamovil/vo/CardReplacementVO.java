/*
 * Carries a card replacement request as typed fields. The Hashtable constructor reads a nested
 * card table and three flat values, and toKHashtable writes them back under the same keys, so a
 * round trip keeps the card, reason, duplicate flag and notes.
 */
package es.allatro.bancamovil.vo;

import com.elroro.vo.SerializableVO;
import com.elroro.vo.TarjetaVO;

import java.io.Serializable;
import java.util.Hashtable;

public class CardReplacementVO extends SerializableVO implements Serializable {

    private TarjetaVO card;
    private String reason;
    private boolean duplicate;
    private String notes;

    /**
     * "DUPLICADO" must hold a Boolean, because a missing key makes the unboxing cast throw
     * NullPointerException.
     */
    public CardReplacementVO(Hashtable h) {
        card = new TarjetaVO((Hashtable) h.get("TARJETA"));
        reason = (String) h.get("MOTIVO");
        duplicate = (Boolean) h.get("DUPLICADO");
        notes = (String) h.get("NOTAS");
    }

    public CardReplacementVO(TarjetaVO tarjetaVO, String motivo, boolean duplicado, String notas) {
        card = tarjetaVO;
        reason = motivo;
        duplicate = duplicado;
        notes = notas;
    }

    public TarjetaVO getCard() {
        return card;
    }

    public String getReason() {
        return reason;
    }

    public boolean isDuplicate() {
        return duplicate;
    }

    public String getNotes() {
        return notes;
    }

    public Hashtable toKHashtable() {
        Hashtable<String, Object> h = new Hashtable<String, Object>();
        // card must be non-null here, and reason and notes too, since Hashtable.put throws
        // NullPointerException on a null value.
        h.put("TARJETA", card.toKHashtable());
        h.put("MOTIVO", reason);
        h.put("DUPLICADO", duplicate);
        h.put("NOTAS", notes);
        return h;
    }
}
