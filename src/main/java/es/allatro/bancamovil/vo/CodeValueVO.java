/*
 * Holds a code, description, value and unit read from a Hashtable. The getters shown return the
 * empty string instead of null, so callers can display them without null checks.
 */
package es.allatro.bancamovil.vo;

import java.io.Serializable;
import java.util.Hashtable;

public class CodeValueVO implements Serializable {

	private String code;
	private String description;
	private String value;
	private String unit;
	

	/**
	 * A null table leaves all four fields null. Each present value must be a String, or the cast
	 * throws ClassCastException.
	 */
	public CodeValueVO(Hashtable h)
	{
		if(h!= null)
		{
			setCode((String)h.get("CODIGO"));
			setDescription((String)h.get("DESCRIPCION"));
			setValue((String)h.get("VALOR"));
			setUnit((String)h.get("UNIDAD"));
		
		}
			
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return (description==null?"":description);
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getValue() {
		return (value==null?"":value);
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getUnit() {
		return (unit==null?"":unit);
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

}
