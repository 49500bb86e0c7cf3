/*
 * Carries a transfer from one account to a destination account number, with notification and
 * immediate-transfer options. The Hashtable constructor fills in defaults: "NO" for the
 * notification method and false for immediacy. toKHashtable writes the immediacy flag as "S" or
 * "N" and leaves out empty optional fields, so its output reads back through the Hashtable
 * constructor with the same meaning.
 */
package es.allatro.bancamovil.vo;

import com.elroro.vo.CuentaVO;
import com.elroro.vo.SerializableVO;

import java.io.Serializable;
import java.util.Hashtable;

public class TransferVO extends SerializableVO implements Serializable {

    /**
     * Origin account data.
     */
    private CuentaVO origin;
    /**
     * Destination account number.
     */
    private String destination;
    /**
     * Transfer concept.
     */
    private String concept;
    /**
     * Transfer amount.
     */
    private String amount;
    /**
     * Destination name holder.
     */
    private String name;
    /**
     * Notification method.
     */
    private String notify;
    /**
     * Notification email
     */
    private String notificationEmail;
    /**
     * Notification phone
     */
    private String notificationPhone;
    /**
     * Stays false unless the full constructor passes true or "INMEDIATA" reads "S" or "s".
     */
    private boolean immediate = false;
    private String bicSwiftDestination;

    /**
     * Sets only origin, leaving destination, concept, amount and name for the setters and notify
     * null.
     */
    public TransferVO(CuentaVO origin) {
        super();
        this.origin = origin;
    }

    public TransferVO(CuentaVO origin, String destiny, String concept, String amount, String name, String notify, String notificationEmail, String notificationPhone, boolean isImmediate, String bicSwiftDestination) {
        super();
        this.origin = origin;
        this.destination = destiny;
        this.concept = concept;
        this.amount = amount;
        this.name = name;
        this.notify = notify;
        this.notificationEmail = notificationEmail;
        this.notificationPhone = notificationPhone;
        this.immediate = isImmediate;
        this.bicSwiftDestination = bicSwiftDestination;
    }

    /**
     * "ORIGEN" must hold a Hashtable for the CuentaVO, and any other missing key leaves its string
     * field null.
     */
    public TransferVO(Hashtable h) {
        //Basic fields
        origin = new CuentaVO((Hashtable) h.get("ORIGEN"));
        destination = (String) h.get("DESTINO");
        amount = (String) h.get("IMPORTE");
        concept = (String) h.get("CONCEPTO");
        name = (String) h.get("NOMBRE");

        //Notification fields
        String auxNotify = (String) h.get("NOTIFICAR");
        // A missing notification method defaults to "NO" rather than null.
        if (auxNotify != null) {
            notify = auxNotify;
        } else {
            notify = "NO";
        }

        notificationEmail = (String) h.get("EMAILNOTIFICACION");
        notificationPhone = (String) h.get("TLFNOTIFICACION");

        //Other info
        immediate = "S".equalsIgnoreCase((String) h.get("INMEDIATA"));
        bicSwiftDestination = (String) h.get("BIC_SWIFT_DESTINO");
    }

    public CuentaVO getOrigin() {
        return origin;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getConcept() {
        return concept;
    }

    public void setConcept(String concept) {
        this.concept = concept;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNotify() {
        return notify;
    }

    public String getNotificationEmail() {
        return notificationEmail;
    }

    public String getNotificationPhone() {
        return notificationPhone;
    }

    @Override
    public Hashtable toKHashtable() {
        Hashtable<String, Object> h = new Hashtable<>();
        // Hashtable.put throws NullPointerException on null, so origin, destination, concept,
        // amount, name and notify must all be non-null here.
        h.put("ORIGEN", origin.toKHashtable());
        h.put("DESTINO", destination);
        h.put("CONCEPTO", concept);
        h.put("IMPORTE", amount);
        h.put("NOMBRE", name);
        h.put("NOTIFICAR", notify);
        // Optional contact fields are left out when null instead of being stored.
        if (notificationEmail != null) {
            h.put("EMAILNOTIFICACION", notificationEmail);
        }
        if (notificationPhone != null) {
            h.put("TLFNOTIFICACION", notificationPhone);
        }
        // Writes the flag as "S" or "N", matching what the Hashtable constructor reads back.
        h.put("INMEDIATA", isImmediate() ? "S" : "N");

        // An empty BIC is treated like a missing one, so the reader gets null in both cases.
        if(bicSwiftDestination != null && !bicSwiftDestination.isEmpty()) {
            h.put("BIC_SWIFT_DESTINO", bicSwiftDestination);
        }

        return h;

    }

    public boolean isImmediate() {
        return immediate;
    }

    public String getBicSwiftDestination() {
        return bicSwiftDestination;
    }
}
