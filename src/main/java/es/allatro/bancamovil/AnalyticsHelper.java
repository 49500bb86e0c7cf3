/*
 * Sends named events, optionally with string or integer parameters, to Firebase Analytics, and
 * sets the Crashlytics user id to a hashed identifier. The static analytics field is shared by
 * every logging method and is filled only by configure. Each logging method first writes a debug
 * line, then stops there while that field is still null. Event names are shortened through
 * ScreenActionCodes before sending, and an exception raised while building or sending an event is
 * caught and logged as a warning rather than thrown.
 */
package es.allatro.bancamovil;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.security.MessageDigest;
import java.util.Map;

import app.banking.ScreenActionCodes;
import app.log.DebugLog;

public abstract class AnalyticsHelper {

	/**
	 * Stays null until configure runs, so events logged earlier reach only the debug log.
	 */
	private static FirebaseAnalytics analytics;

	public static void logEvent (String evName) {
		DebugLog.debugWithTag("FLURRY", "registrarEvento [ " + evName + " ]");
		if (analytics!=null) {
			try {
				// A null bundle sends the event without parameters.
				analytics.logEvent(ScreenActionCodes.toShortName(evName), null);
			} catch (Exception e) {
				DebugLog.warnWithTrace("FLURRY", "Error registrando evento [ " + evName + " ]", e);
			}
		}
	}

	public static void logTimedEvent (String evName, boolean doTimed) {
		DebugLog.debugWithTag("FLURRY", "registrarEvento [ " + evName + " ] timed [ " + doTimed + " ]");
		if (analytics!=null) {
			try {
				analytics.logEvent(ScreenActionCodes.toShortName(evName), null);
			} catch (Exception e) {
				DebugLog.warnWithTrace("FLURRY", "Error registrando evento [ " + evName + " ]", e);
			}
		}
	}

	public static void logEventWithParams (String evName, Map params) {
		DebugLog.debugWithTag("FLURRY", "registrarEvento [ " + evName + " ] con params");
		if (analytics!=null) {
			try {
				Bundle bundle = new Bundle();
				if (params!=null) {
					// Only String and Integer values are copied, and other value types are dropped
					// without notice. A key that is not a String throws ClassCastException, which
					// the catch below handles, so the whole event is then not sent.
					for (Object param: params.keySet()) {
						if (params.get(param) instanceof String) {
							bundle.putString((String) param , params.get(param).toString());
						} else if (params.get(param) instanceof Integer) {
							bundle.putInt((String) param ,(Integer) params.get(param));
						}
					}
				}
				analytics.logEvent(ScreenActionCodes.toShortName(evName), bundle);
			} catch (Exception e) {
				DebugLog.warnWithTrace("FLURRY", "Error registrando evento [ " + evName + " ]", e);
			}
		}
	}

	public static void logEventWithParam (String evName, String param, String value) {
		// A null parameter name falls back to logEvent, so no bundle is built.
		if (param==null) {
			logEvent(evName);
		} else {
			DebugLog.debugWithTag("FLURRY", "registrarEvento [ " + evName + " ] con params [ " + param + " = " + value + " ]");
			if (analytics!=null) {
				try {
					Bundle bundle = new Bundle();
					bundle.putString(param, value);
					analytics.logEvent(ScreenActionCodes.toShortName(evName), bundle);
				} catch (Exception e) {
					DebugLog.warnWithTrace("FLURRY", "Error registrando evento [ " + evName + " ]", e);
				}
			}
		}
	}

	public static void trackEvent(String event, Map<String, String> params) {
	}

	public static void configure(Context context, String indicadorApp) {
		DebugLog.debugWithTag("FLURRY", "configFirebase [ " + indicadorApp + " ]");
		// Must run before the logging methods for any event to reach Firebase.
		analytics = FirebaseAnalytics.getInstance(context);
		String userId = hashedUserId();
		FirebaseCrashlytics.getInstance().setUserId(userId);
		DebugLog.info("FLURRY", "Configurando FIREBASE con userID "+userId);
	}

	/**
	 * <p>UserID = sha1(sha1(NACTIVA)) en hexadecimal mayúsculas</p>
	 * @return		el hash, o UNKNOWN_USER si no hay numero activa o falla el cálculo
	 */
	public static String hashedUserId() {
		// Returned both when NACTIVA is absent and when hashing throws.
		String userId = "UNKNOWN_USER";
		try {
			String nactiva = App.getPreferences().getForm("NACTIVA");
			if (nactiva != null) {
				DebugLog.info("FLURRY", "Hay numero de activa");
				MessageDigest md = MessageDigest.getInstance("SHA-1");
				// The second digest hashes the 20 raw bytes of the first digest, not their hex
				// text.
				byte[] sha1 = md.digest(md.digest(nactiva.getBytes("UTF-8")));
				StringBuilder hexString = new StringBuilder();
				for (byte aSha1 : sha1) {
					// Each byte becomes two uppercase hex digits, for example byte -1 gives "FF",
					// so 20 bytes give 40 characters.
					hexString.append(String.format("%02X", aSha1));
				}
				userId = hexString.toString();
				DebugLog.info("FLURRY", "UserId [ " + userId + " ]");
			}
			else {
				DebugLog.error("FLURRY", "No hay numero activa");
			}
		}
		catch (Exception e) {
			DebugLog.error("FLURRY", "Exception when hashing nactiva " + e.getMessage());
		}
		return userId;
	}
}
