/*
 * Holds one message-centre record read from a Hashtable in the constructor, including the
 * notification hash id it exposes through NotifHashIdProvider. toKHashtable writes the seven
 * descriptive fields back under the keys they were read from, leaving out NOTIF_HASH_ID.
 */
package com.elroro.vo;

import java.util.Hashtable;

public class MovementType extends SerializableVO implements NotifHashIdProvider {
    private String descripcion;
    private String fechaEmision;
    private String appId;
    private String coleccionId;
    private String grupoId;
    private String secuenciaId;
    private String objId;
    private String notifHashId;

    /**
     * Missing keys leave their fields null, and any value that is not a String throws
     * ClassCastException.
     */
    public MovementType(Hashtable data) {
    	setDescripcion((String)data.get("DESCRIPCION"));
    	setFechaEmision((String)data.get("FECHA_EMISION"));
    	setAppId((String)data.get("APP_ID"));
    	setColeccionId((String)data.get("COLECCION_ID"));
    	setGrupoId((String)data.get("GRUPO_ID"));
    	setSecuenciaId((String)data.get("SECUENCIA_ID"));
    	setObjId((String)data.get("OBJ_ID"));
		setNotifHashId((String)data.get("NOTIF_HASH_ID"));
    }

    @Override
    public Hashtable toKHashtable() {
		Hashtable h = new Hashtable();

		h.put("DESCRIPCION", descripcion);
		h.put("FECHA_EMISION", fechaEmision);
		h.put("APP_ID", appId);
		h.put("COLECCION_ID", coleccionId);
		h.put("GRUPO_ID", grupoId);
		h.put("SECUENCIA_ID", secuenciaId);
		h.put("OBJ_ID", objId);

		return h;
    }
    
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public String getFechaEmision() {
		return fechaEmision;
	}
	public void setFechaEmision(String fechaEmision) {
		this.fechaEmision = fechaEmision;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getColeccionId() {
		return coleccionId;
	}
	public void setColeccionId(String coleccionId) {
		this.coleccionId = coleccionId;
	}
	public String getGrupoId() {
		return grupoId;
	}
	public void setGrupoId(String grupoId) {
		this.grupoId = grupoId;
	}
	public String getSecuenciaId() {
		return secuenciaId;
	}
	public void setSecuenciaId(String secuenciaId) {
		this.secuenciaId = secuenciaId;
	}
	public String getObjId() {
		return objId;
	}
	public void setObjId(String objId) {
		this.objId = objId;
	}

	@Override
	public String toString() {
		// Lists the seven descriptive fields through their getters; notifHashId is not printed.
		return "CorreoVO [descripcion=" + getDescripcion() + ", fechaEmision="
				+ getFechaEmision() + ", appId=" + getAppId()
				+ ", coleccionId=" + getColeccionId() + ", grupoId="
				+ getGrupoId() + ", secuenciaId=" + getSecuenciaId()
				+ ", objId=" + getObjId() + "]";
	}
	
	/* (non-Javadoc)
	 * @see com.elroro.vo.NotifHashIdProvider#getNotifHashId()
	 */
	@Override
	public String getNotifHashId() {
		return notifHashId;
	}

	public void setNotifHashId(String notifHashId) {
		this.notifHashId = notifHashId;
	}
}
