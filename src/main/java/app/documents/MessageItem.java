package app.documents;

import java.io.Serializable;

/**
 * Item de la lista de mensajes/notificaciones.
 */
public class MessageItem implements Serializable {

	/**
	 * Identifier passed in by the caller; nothing here checks that it is unique.
	 */
	private int number;
	private String title;
	private String subtitle;
	private boolean read;
	/**
	 * Whether the row is shown expanded in the inbox list.
	 */
	private boolean expanded;

	/**
	 * Constructor
	 * @param _number numero de identificacion del mensaje
	 * @param _title texto
	 */
	public MessageItem(int _number, String _title) {
		setNumber(_number);
		// A new item always starts unread; it only changes through setRead(true).
		read = false;
		
		setTitle(_title);
	}

	/**
	 * Constructor
	 * @param _number numero de identificacion del mensaje
	 */
	public MessageItem(int _number) {
		// This constructor leaves title and subtitle null until their setters are called.
		setNumber(_number);
		read = false;
	}

	/**
	 * Obtiene el ID numerico del elemento.
	 * @return
	 */
	public int getNumber() {
		return number;
	}
	
	/**
	 * Modifica el ID numerico del elemento.
	 * @param number
	 */
	public void setNumber(int number) {
		this.number = number;
	}
	
	/**
	 * Obtiene la cadena descriptiva del elemento.
	 * @return
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * Modifica la cadena descriptiva del elemento.
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Obtiene la marca de leido/no leido del elemento.
	 * @return
	 */
	public boolean getRead() {
		return read;
	}
	
	/**
	 * Modifica la marca de leido/no leido del elemento.
	 * @param read
	 */
	public void setRead(boolean read) {
		this.read = read;
	}

	/**
	 * @return subtitle
	 */
	public String getSubtitle() {
		return subtitle;
	}

	/**
	 * @param subtitle
	 */
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
