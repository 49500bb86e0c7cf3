/*
 * Sends a GET to a URL without waiting for it, and only logs the status code once it arrives. A
 * null URL sends nothing.
 */
package app.network;

import android.content.Context;

import com.braroto.abancanetwork.utils.AppLog;

public abstract class Notifier {
	private static final String TAG = "NotificadorCiego";
	
	/**
	 * Permite notificar a cierta url en modo "fire & forget"
	 */
	public static void notifyUrl(Context context, final String urlNotificacion) {
		if (urlNotificacion != null) {
			try {
			
				new GetRequestTask(new ResultCallback() {
					@Override
					public void onResult(int responseCode, byte[] data, String sign) {
						AppLog.info(TAG, "Resultado de la notificacion de impacto " + responseCode + " " + urlNotificacion);
					}
				}, urlNotificacion).start2();
	
			} catch(Exception ex) {
				// This only catches errors raised while creating or starting the task. Errors
				// inside the request are logged by the task on its own thread.
				AppLog.warnWithTrace(TAG, "Error notificando a url [ " + urlNotificacion + " ]", ex);
			}
		}
	}

}
