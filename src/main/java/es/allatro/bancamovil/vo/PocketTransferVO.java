/*
 * Describes a transfer between two products, each an account or a card, with optional pocket ids
 * and a deferral month count for the origin. The Hashtable constructor uses the "ORIGENTYPE" and
 * "DESTINOTYPE" codes to decide whether each nested table becomes a CuentaVO or a TarjetaVO.
 * toKHashtable writes those codes back as decimal strings, so the next read makes the same choice.
 * The three optional Integer fields are written only when non-null and read only when their key is
 * present.
 */
package es.allatro.bancamovil.vo;

import com.elroro.vo.ProductVO;
import com.elroro.vo.CuentaVO;
import com.elroro.vo.TarjetaVO;
import com.elroro.vo.SerializableVO;

import java.io.Serializable;
import java.util.Hashtable;

public class PocketTransferVO extends SerializableVO implements Serializable {

	/**
	 * When reading, any type code other than ACCOUNT_TYPE builds a TarjetaVO, so both 1 and 2
	 * yield a card.
	 */
	public static int ACCOUNT_TYPE = 0;
	public static int CARD_TYPE = 1;

	/** Origin product (account or card). */
	private ProductVO origin;

	/**
	 * On a round trip, this code decides which class rebuilds origin, so it needs to match
	 * origin's actual type. The same holds for destinationType and destination.
	 */
	private int originType;

	/** Destination product (account or card). */
	private ProductVO destination;

	/** Tipo de tarjeta o cuenta de destino*/
    private int destinationType;

	/** Transfer amount. */
	private String amount;

	/** Transfer concept. */
	private String concept;

	/** Justificada o no.*/
	private boolean justified = false;

    /**
     * Null means absent. A null value keeps its key out of the Hashtable written by toKHashtable.
     */
    private Integer pocketOriginId;

	private Integer pocketDestinationId;

	private Integer originDeferMonths;

	/**
	 * Leaves amount, concept and the optional ids unset and justified false. The setters can fill
	 * them in afterwards.
	 */
	public PocketTransferVO (ProductVO origin, int originType, ProductVO destination, int destinationType) {
		super();
		this.origin = origin;
		this.originType = originType;
		this.destination = destination;
        this.destinationType = destinationType;
	}

	public PocketTransferVO (ProductVO origin, int originType, ProductVO destination, int destinationType, String amount, String concept, boolean justified, Integer pocketOriginId, Integer pocketDestinationId, Integer originDeferMonths) {
		super();
		this.origin = origin;
		this.originType = originType;
		this.destination = destination;
		this.destinationType = destinationType;
		this.amount = amount;
		this.concept = concept;
		this.justified = justified;
        this.pocketOriginId = pocketOriginId;
        this.pocketDestinationId = pocketDestinationId;
        this.originDeferMonths = originDeferMonths;
	}

	/**
	 * The type keys go through Integer.parseInt, so a missing or non-numeric value throws. For
	 * example, "0" yields a CuentaVO origin and "1" a TarjetaVO. "JUSTIFICANTE" must hold a
	 * Boolean, or the unboxing throws NullPointerException.
	 */
	public PocketTransferVO (Hashtable h) {
		originType = Integer.parseInt((String) h.get("ORIGENTYPE"));
		if (originType == ACCOUNT_TYPE){
			origin = new CuentaVO((Hashtable) h.get("ORIGEN"));
		} else {
			origin = new TarjetaVO((Hashtable) h.get("ORIGEN"));
		}

		destinationType = Integer.parseInt((String) h.get("DESTINOTYPE"));
		if (destinationType == ACCOUNT_TYPE){
			destination = new CuentaVO((Hashtable) h.get("DESTINO"));
		} else {
			destination = new TarjetaVO((Hashtable) h.get("DESTINO"));
		}

        // A Hashtable cannot store null, so a present key always has a value, but that value must
        // still parse as a decimal integer.
        if(h.containsKey("BOLSILLOORIGENID")) {
            setPocketOriginId(Integer.parseInt((String) h.get("BOLSILLOORIGENID")));
        }

		if(h.containsKey("BOLSILLODESTINOID")) {
            setPocketDestinationId(Integer.parseInt((String) h.get("BOLSILLODESTINOID")));
        }

		if(h.containsKey("MESESPLAZOORIGEN")) {
            setOriginDeferMonths(Integer.parseInt((String) h.get("MESESPLAZOORIGEN")));
        }

		amount = (String) h.get("IMPORTE");
        concept = (String) h.get("CONCEPTO");
        justified = (Boolean) h.get("JUSTIFICANTE");
    }

	public ProductVO getOrigin() {
		return origin;
	}

	public ProductVO getDestination() {
		return destination;
	}

	public String getAmount() {
		return amount;
	}
	public String getConcept() {
		return concept;
	}

	public boolean isJustified() {return justified;}

    public int getOriginType() {
        return originType;
    }

	public int getDestinationType() {
		return destinationType;
	}

	public Hashtable toKHashtable(){
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		// origin and destination must be set, since both are serialized without a null check.
		h.put("ORIGEN", origin.toKHashtable());
		// Concatenating with "" turns the int into the string that parseInt expects on the way
		// back in, so 1 becomes "1".
		h.put("ORIGENTYPE", ""+originType);
		h.put("DESTINO", destination.toKHashtable());
        h.put("DESTINOTYPE", ""+destinationType);
        // Hashtable.put throws NullPointerException on a null value, so concept and amount must be
        // non-null here.
        h.put("CONCEPTO",concept);
		h.put("IMPORTE",amount);
		h.put("JUSTIFICANTE",justified);
		// Skipping null ids keeps put from throwing, and it also makes the reader's containsKey
		// checks treat these ids as absent.
		if(getPocketOriginId() != null) {
            h.put("BOLSILLOORIGENID", "" + getPocketOriginId());
        }
		if(getPocketDestinationId() != null) {
            h.put("BOLSILLODESTINOID", ""  + getPocketDestinationId());
        }
		if(getOriginDeferMonths() != null) {
            h.put("MESESPLAZOORIGEN", "" + getOriginDeferMonths());
        }
		return h;

	}

    public void setAmount(String amount) {
        this.amount = amount;
    }

	public void setConcept(String concept) {
		this.concept = concept;
	}

	public void setJustified(boolean justified) {
		this.justified = justified;
	}

    public Integer getPocketOriginId() {
        return pocketOriginId;
    }

    public void setPocketOriginId(Integer pocketOriginId) {
        this.pocketOriginId = pocketOriginId;
    }

    public Integer getPocketDestinationId() {
        return pocketDestinationId;
    }

    public void setPocketDestinationId(Integer pocketDestinationId) {
        this.pocketDestinationId = pocketDestinationId;
    }

    public Integer getOriginDeferMonths() {
        return originDeferMonths;
    }

    public void setOriginDeferMonths(Integer originDeferMonths) {
        this.originDeferMonths = originDeferMonths;
    }

	/**
	 * Replacing origin or destination leaves originType and destinationType as they were.
	 */
	public void setOrigin(ProductVO origen) {
		this.origin = origen;
	}

	public void setDestination(ProductVO destination) {
		this.destination = destination;
	}
}
