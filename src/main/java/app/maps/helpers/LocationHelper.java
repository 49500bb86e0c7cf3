/*
 * Keeps one shared connection to the Google Play fused location provider and passes each location
 * fix on to registered LocationListeners. Callers get the singleton, add listeners, then call
 * connect(Activity). onConnected either replays the last known location or asks for a single fresh
 * update, and both paths end in onLocationChanged, which stores the fix and notifies the
 * listeners. The stored activity is used only to start connection-failure resolution, and it is
 * cleared on disconnect or suspension.
 */
package app.maps.helpers;

import android.app.Activity;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;

import app.log.DebugLog;

public class LocationHelper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {


    private static String logTag = "LocationHelper";

    /**
     * Created lazily on the first getInstance call and never reset by this class.
     */
    private static LocationHelper instance;


    /**
     * Receives every fix; addListener keeps it free of duplicates, and null entries are skipped
     * when dispatching.
     */
    private ArrayList<LocationListener> listeners;


    private GoogleApiClient googleApiClient;
    /**
     * The most recent fix passed through onLocationChanged; it is null until the first one
     * arrives.
     */
    private Location lastLocation;

    /* Necesario para conseguir la resolución de errores de conexión
    (startResolutionForResult necesita una activity). */

    private Activity activity;


    private LocationHelper() {
        setListeners(new ArrayList<LocationListener>());
    }

    public static LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }


    public void addListener(LocationListener listener) {
        // Duplicates are detected with equals, so adding the same listener twice still gives one
        // callback per fix.
        if (!getListeners().contains(listener)) {
            getListeners().add(listener);
        }
    }

    public void removeListener(LocationListener listener) {
        getListeners().remove(listener);
    }


    /**
     * The client is built only once, from the application context of the first activity passed in.
     * Later calls only replace the activity used for error resolution and call connect() again.
     */
    public void connect(Activity activity) {
        this.activity = activity;

        if (getGoogleApiClient() == null) {
            googleApiClient = new GoogleApiClient.Builder(this.activity.getApplicationContext())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
        googleApiClient.connect();
    }


    /**
     * Disconnects from LocationService.
     * LocationListeners don't receive any updates after this method. Therefore, call
     * again {@link #connect(Activity)} in case you want to continue receiving any location updates
     */

    public void disconnect() {
        // Updates are removed before disconnecting, and only while the client is connected; the
        // activity reference is dropped either way.
        if (getGoogleApiClient() != null && getGoogleApiClient().isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            getGoogleApiClient().disconnect();
        }
        activity = null;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        DebugLog.debugWithTag(logTag, "onConnected()");
        Location loc = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

        if (loc != null) {
            DebugLog.debugWithTag(logTag, "onConnected() - loc != null");
            onLocationChanged(loc);
        } else {
            DebugLog.debugWithTag(logTag, "onConnected() - loc == null. Requesting location updates");
            // Asks for exactly one update at balanced accuracy, wanted every 5000 ms but accepted
            // as often as every 1000 ms; setNumUpdates(1) ends the request once that fix reaches
            // onLocationChanged.
            LocationRequest request = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                    .setNumUpdates(1)
                    .setInterval(5000)
                    .setFastestInterval(1000);
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, request, this);
        }
    }

    /**
     * Invoked when the client is disconnected.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        DebugLog.debugWithTag(logTag, "onConnectionSuspended( " + cause + " ) - Cleaning");
        // Only the resolution activity is released; the listeners and the last location stay as
        // they are.
        activity = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Called by the provider and directly by onConnected with the cached fix; location must be
        // non-null, because its coordinates are read here for logging.
        DebugLog.debugWithTag(logTag, "onLocationChanged() - location [ " + location.getLatitude() + ", " + location.getLongitude() + " ]");
        setLastLocation(location);
        // Listeners are called in the order they were added.
        for (LocationListener listener : getListeners()) {
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    }

    /**
     * This callback is important for handling errors that
     * may occur while attempting to connect with Google.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        DebugLog.debugWithTag(logTag, "onConnectionFailed() - location [ " + result.toString() + " ]");
        // Resolution needs an activity, so failures after disconnect or suspension are only
        // logged. 6 is the request code the activity receives in its result callback.
        if (result.hasResolution() && activity != null) {
            try {
                result.startResolutionForResult(activity, 6);
            } catch (IntentSender.SendIntentException e) {
                DebugLog.warnWithTrace(logTag, "onConnectionFailed", e);
            }
        }
    }



    /* - Properties - */

    public ArrayList<LocationListener> getListeners() {
        return listeners;
    }

    public void setListeners(ArrayList<LocationListener> listeners) {
        this.listeners = listeners;
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public void setLastLocation(Location lastLocation) {
        this.lastLocation = lastLocation;
    }


    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

}
