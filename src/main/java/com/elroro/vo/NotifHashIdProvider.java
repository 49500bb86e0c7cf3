package com.elroro.vo;

/**
 * Algunos VO pueden necesitar obtener el identificador de la notificación al centro de mensajes
 */
public interface NotifHashIdProvider {
	/**
	 * MovementType returns null here when its source map had no NOTIF_HASH_ID entry.
	 */
	public String getNotifHashId();
}
