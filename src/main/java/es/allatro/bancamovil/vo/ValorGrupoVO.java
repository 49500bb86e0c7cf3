package es.allatro.bancamovil.vo;

import java.io.Serializable;
import java.util.Vector;

/**
 * A run of a deposit's securities breakdown rows that share one acquisition date.
 */
public class ValorGrupoVO implements Serializable {

	private final String acquisitionDate;
	private final Vector values;

	public ValorGrupoVO(String acquisitionDate, Vector values) {
		this.acquisitionDate = acquisitionDate;
		this.values = values;
	}

	public String getAcquisitionDate() {
		return acquisitionDate;
	}

	public Vector getValues() {
		return values;
	}
}
