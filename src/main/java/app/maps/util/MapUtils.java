/*
 * Tells whether location is switched on by asking LocationManager about the GPS and network
 * providers.
 */
package app.maps.util;

import android.content.Context;
import android.location.LocationManager;

import app.log.DebugLog;

/**
 * Utilidades de mapa
 */
public abstract class MapUtils {

	public static String TAG = "MapUtils";

	public static boolean isLocationEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		boolean gps_enabled = false;
		boolean network_enabled = false;

		// Each provider is checked in its own try, so an exception from one is logged and leaves
		// only that flag false; either enabled provider makes the result true.
		try {
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
			DebugLog.warnWithTrace(TAG, "locationEnabled gps_enabled error", ex);
		}

		try {
			network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
			DebugLog.warnWithTrace(TAG, "locationEnabled network_enabled error", ex);
		}

		return gps_enabled || network_enabled;
	}
}
