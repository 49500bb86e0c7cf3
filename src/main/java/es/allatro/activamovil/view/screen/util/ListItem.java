package es.allatro.activamovil.view.screen.util;

/**
 * Clase auxiliar para los elementos de una lista
 * 
 */
public class ListItem {
	// Codigo del elemento
	private int code;
	// Descripcion del elemento
	private String description = "";
	// Etiqueta del elemento
	private String label;

	/**
	 * Constructor de la clase
	 * 
	 * @param code
	 *            Codigo del elemento
	 * @param description
	 *            Descripcion del elemento
	 * @param label
	 *            Etiqueta del elemento
	 */
	public ListItem(int code, String description, String label) {
		// All three fields are always assigned here, so a null description replaces the
		// empty-string default.
		setCode(code);
		setDescription(description);
		setLabel(label);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
