package com.elroro.vo;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Base for objects that carry a list of operation codes that are not offered (ocultas) and a
 * notification hash id.
 */
public abstract class OperableVO extends SerializableVO implements NotifHashIdProvider, app.model.HashtableConvertible {

    private static final String OCULTAS = "OCULTAS";

    private static final String NOTIF_HASH_ID = "NOTIF_HASH_ID";

    // Atributos compartidos
    // Operaciones que no pueden realizarse
    private Vector ocultas;

    private String notifHashId;

    protected OperableVO(Hashtable data) {
        ocultas = (Vector) data.get(OCULTAS);
        setNotifHashId((String) data.get(NOTIF_HASH_ID));
    }

    protected OperableVO(Vector ocultas) {
        this.ocultas = ocultas;
    }

    /**
     * The subclass fills its keys first and then OCULTAS is added. Hashtable rejects null values,
     * so OCULTAS is added only when ocultas is non-null.
     */
    @Override
    public Hashtable toKHashtable() {
        final Hashtable<String, Object> hash = particularHashtableData(new Hashtable<String, Object>());
        if (getOcultas() != null) {
            hash.put(OCULTAS, getOcultas());
        }
        return hash;
    }

    protected abstract Hashtable<String, Object> particularHashtableData(Hashtable<String, Object> data);

    /**
     * A null list means every operation is allowed.
     */
    public boolean canMakeOperation(String operacion) {
        return (getOcultas() == null || !getOcultas().contains(operacion));
    }

    public Vector getOcultas() {
        return ocultas;
    }

    public void setOcultas(Vector ocultas) {
        this.ocultas = ocultas;
    }

    @Override
    public String getNotifHashId() {
        return notifHashId;
    }

    public void setNotifHashId(String notifHashId) {
        this.notifHashId = notifHashId;
    }

}
