package com.elroro.vo;

import java.util.Hashtable;

/**
 * Movement that also carries a number and an optional document URL and weight, all read from the
 * same source map.
 */
public class ShareDialog extends MovementType {
	private String num;
	private String documentUrl;
	private String documentWeight;

	/**
	 * The parent reads the shared fields first. Keys absent from data leave the matching fields null.
	 */
	public ShareDialog(Hashtable data) {
		super(data);
		
		setNum((String)data.get("NUM"));

		/*
		 * Document URL may not be present in the Hashtable, so it must be
		 * checked before getting its value
		 */
		if (data.containsKey("URL_DOCUMENTO"))
			setDocumentUrl((String)data.get("URL_DOCUMENTO"));
		
		if (data.containsKey("PESO_DOCUMENTO"))
			setDocumentWeight((String)data.get("PESO_DOCUMENTO"));
	}
	
	public String getNum() {
		return num;
	}
	
	public void setNum(String num) {
		this.num = num;
	}

	@Override
	public Hashtable toKHashtable() {
		Hashtable h = super.toKHashtable();
		h.put("NUM", this.num);
		if (this.documentUrl != null)
			h.put("URL_DOCUMENTO", this.documentUrl);
		if (this.documentWeight != null)
			h.put("PESO_DOCUMENTO", this.documentWeight);
		return h;
	}
	
	@Override
	public String toString() {
		return "CorreoVO [num=" + getNum() + ", descripcion=" + getDescripcion() 
				+ ", fechaEmision=" + getFechaEmision() + ", appId=" + getAppId() 
				+ ", coleccionId=" + getColeccionId() + ", grupoId=" + getGrupoId() 
				+ ", secuenciaId=" + getSecuenciaId() + ", objId=" + getObjId() + " ]";
	}

	public void setDocumentUrl(String documentUrl) {
		this.documentUrl = documentUrl;
	}

	public void setDocumentWeight(String documentWeight) {
		this.documentWeight = documentWeight;
	}
}
