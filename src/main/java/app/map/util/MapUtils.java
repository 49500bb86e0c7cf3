/*
 * Reports whether location is turned on, which counts as true when either the GPS provider or the
 * network provider is enabled.
 */
package app.map.util;

import android.content.Context;
import android.location.LocationManager;

import app.log.DebugLog;

public abstract class MapUtils {

    public static String TAG = "MapUtils";

    public static boolean isLocationEnabled(Context context) {

        LocationManager lm = (LocationManager) context.getSystemService(
                Context.LOCATION_SERVICE);
        // Both flags start false and each provider is queried in its own try block, so an
        // exception from one is logged, leaves that flag false and does not skip the other check.
        boolean gps_enabled = false;
        boolean network_enabled = false;

        //getting GPS status
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception exception) {
            DebugLog.warnWithTrace(TAG, "locationEnabled gps_enabled error", exception);
        }

        //getting network status
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception exception) {
            DebugLog.warnWithTrace(TAG, "locationEnabled network_enabled error", exception);
        }

        return gps_enabled || network_enabled;
    }

}
