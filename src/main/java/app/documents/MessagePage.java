package app.documents;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Esta clase representa la pagina con la lista de mensajes.
 */
public class MessagePage implements Serializable {
	
	private final String unreadKey = "MSG_NO_LEIDOS";
	private final String hasMoreKey = "HAY_MAS";
	private final String pageKey = "PAGINA";
	private final String itemsKey = "ITEMS";
	
	private String unreadCount;
	private String hasMore;
	private String page;
	
	private Vector<Hashtable<String, String>> items;
	private ArrayList<MessageItem> messages;
	
	/**
	 * Constructor de la clase.
	 * @param data - Coleccion clave/valor con los datos de la pagina de mensajes.
	 */
	public MessagePage(Hashtable data) {
		
		// Created before parsing so getMessages() returns an empty list, not null, when ITEMS is
		// missing.
		messages = new ArrayList<MessageItem>();
		
		setUnreadCount((String)data.get(unreadKey));
		setHasMore((String)data.get(hasMoreKey));
		setPage((String)data.get(pageKey));
		// Unchecked cast. Each element is expected to be a Hashtable of strings.
		setItems((Vector<Hashtable<String, String>>)data.get(itemsKey));
		
		if (items != null) {
			for (int i=0;i<items.size();i++) {
				// Messages keep the same order as the raw items.
				messages.add(new NotificationData(items.get(i)));
			}
		}
	}

	/**
	 * Obtiene el numero de mensajes no leidos.
	 * @return unreadCount
	 */
	public int getUnreadCount() {
		// A null or empty count is reported as 0.
		if (unreadCount != null && !(unreadCount.equalsIgnoreCase(""))) {
			if (unreadCount.contains(",")) {
				// La coma se interpreta como separador decimal
				DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
				otherSymbols.setDecimalSeparator(',');
				// Decimal values are truncated, e.g. "3,7" parses to 3.7 and returns 3. A
				// ParseException falls through to return 0.
				DecimalFormat df = new DecimalFormat("0.#");
				df.setDecimalFormatSymbols(otherSymbols);
				try {
					return df.parse(unreadCount).intValue();
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}else if (unreadCount.contains(".")) {
				// El punto se interpreta como separador decimal
				DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
				otherSymbols.setDecimalSeparator('.');
				DecimalFormat df = new DecimalFormat("0.#");
				df.setDecimalFormatSymbols(otherSymbols);
				try {
					return (df.parse(unreadCount)).intValue();
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}else {
				// Text that is not an integer throws NumberFormatException, which is not caught
				// here.
				return Integer.valueOf(unreadCount);
			}

		}
		return 0;
	}

	/**
	 * Establece el numero de mensajes no leidos.
	 * @param unreadCount
	 */
	public void setUnreadCount(String unreadCount) {
		this.unreadCount = unreadCount;
	}


	/**
	 * Obtiene la lista de items en formato array de Hashtable's
	 * @return
     */
	public Vector<Hashtable<String, String>> getItems() {
		return items;
	}

	/**
	 * Establece la lista de items en formato array de Hashtable's
	 * @param items
     */
	public void setItems(Vector<Hashtable<String, String>> items) {
		this.items = items;
	}

	/**
	 * @return messages
	 */
	public ArrayList<MessageItem> getMessages() {
		return messages;
	}

	/**
	 * Modifica la lista de mensajes.
	 * @param messages
	 */
	public void setMessages(ArrayList<MessageItem> messages) {
		this.messages = messages;
	}

	/**
	 * Obtiene un booleano que indica si hay mas mensajes.
	 * @return
	 */
	public boolean getHasMore() {
		if (hasMore != null && !(hasMore.equalsIgnoreCase(""))) {
			// Only "S", in any case, means more pages; any other value means false.
			return hasMore.equalsIgnoreCase("S");
		} else {
			return false;
		}
	}

	/**
	 * Modifica la propiedad "hay mas mensajes".
	 * @param hasMore
	 */
	public void setHasMore(String hasMore) {
		this.hasMore = hasMore;
	}

	/**
	 * @return the page
	 */
	public String getPage() {
		// A missing page number is reported as "0".
		return page == null ? "0" : page;
	}

	/**
	 * @param page the page to set
	 */
	public void setPage(String page) {
		this.page = page;
	}

	public void decrementUnreadCount(){
		int unread = this.getUnreadCount();
		// Not clamped at zero: a count of 0 becomes "-1". A decimal count is normalised, e.g.
		// "3,7" becomes "2".
		this.setUnreadCount(String.valueOf(unread-1));
	}
}
