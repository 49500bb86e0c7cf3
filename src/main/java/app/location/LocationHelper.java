/*
 * Keeps one shared connection to the fused location provider and passes each location fix to its
 * registered listeners. connect(activity) builds the client on the first call and connects it.
 * onConnected then either hands over the cached last location at once or requests a single fresh
 * update, and both paths end in onLocationChanged. onLocationChanged stores the fix before
 * notifying the listeners. The stored activity serves only to resolve connection failures, and
 * disconnect and connection suspension both clear it.
 */
package app.location;

import android.app.Activity;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import app.log.DebugLog;

import java.util.ArrayList;

public class LocationHelper implements GoogleApiClient.ConnectionCallbacks, 
										GoogleApiClient.OnConnectionFailedListener, LocationListener{
	
	private static  String logTag = "LocationHelper";
	/**
	 * Created lazily by getInstance, so the listeners, the client and the last location are shared
	 * by every caller.
	 */
	private static LocationHelper instance;

	/**
	 * addListener keeps duplicates out of this list, and dispatch skips null entries.
	 */
	private ArrayList<LocationListener> listeners;
	private GoogleApiClient apiClient;
	private Location lastLocation;
	/**
	 * Null after disconnect or suspension; while it is null, onConnectionFailed only logs the
	 * failure.
	 */
	private Activity activity;
	
	private LocationHelper(){
		setListeners(new ArrayList<LocationListener>());
	}
	
	public static LocationHelper getInstance() {
		if (instance == null) {
			instance = new LocationHelper();
		}
		return instance;
	}
	
	/**
	 * contains compares with equals, so a listener added twice still gets each fix only once.
	 */
	public void addListener(LocationListener listener) {
		if (!getListeners().contains(listener)) {
			getListeners().add(listener);
		}
	}
	
	public void removeListener(LocationListener listener) {
		getListeners().remove(listener);
	}

	public void connect(Activity activity) {
		this.activity = activity;
		// The client is built once from the application context of the first activity. Later calls
		// only swap the activity used to resolve connection errors, then reconnect.
		if (getApiClient() == null) {
			apiClient = new GoogleApiClient.Builder(this.activity.getApplicationContext()).addApi(
					LocationServices.API).addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this).build();
		}
		this.apiClient.connect();
	}

	/**
	 * Updates are removed and the client disconnected only while the client is connected, because
	 * the removal goes through the client. The activity is cleared in every case.
	 */
	public void disconnect() {
		if (getApiClient() != null && getApiClient().isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(apiClient,
					(LocationListener) this);
			getApiClient().disconnect();
		}
		this.activity = null;
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		DebugLog.debugWithTag(logTag, "onConnected()");
		// Pedimos la ultima posicion conocida
		Location loc = LocationServices.FusedLocationApi.getLastLocation(apiClient);
		// getLastLocation yields null when the provider has no cached fix, which sends control to
		// the update request below.
		if (loc != null) {
			DebugLog.debugWithTag(logTag, "onConnected() - loc != null");
			
			onLocationChanged(loc);
		} else {
			DebugLog.debugWithTag(logTag, "onConnected() - loc == null. Requesting location updates");
			// The single fix this request delivers arrives in onLocationChanged on this helper,
			// the same path as a cached fix.
			LocationRequest locationRequest = LocationRequest.create()
					.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
					.setNumUpdates(1) // Only update location once
					.setInterval(5000) // 5 segundos
					.setFastestInterval(1000); // 1 segundo
			// Solicitamos localizaciones, recibiremos esta posicion cuando se actualice
			LocationServices.FusedLocationApi.requestLocationUpdates(apiClient,
					locationRequest, (LocationListener) this);
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		DebugLog.debugWithTag(logTag, "onConnectionSuspended( " + cause + " ) - Cleaning");
		// The client is kept, so a later connect call reconnects the existing client.
		this.activity = null;
	}

	
	@Override
	public void onLocationChanged(Location location) {

		// The fix is dereferenced here, so callers must pass a non-null location; onConnected
		// checks for null before calling.
		DebugLog.debugWithTag(logTag, 
				"onLocationChanged() - location [ " + location.getLatitude() + 
				", " + location.getLongitude() + " ]");
		// Stored before dispatch, so a listener that calls getLastLocation during its callback
		// already sees this fix.
		setLastLocation(location);
		
		for (LocationListener listener : getListeners()) {
			if (listener != null) {
				listener.onLocationChanged(location);
			}
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		DebugLog.debugWithTag(logTag, 
				"onConnectionFailed() - location [ " + result.toString() +" ]");
		
		// Resolution is attempted only when the result offers one and an activity is attached. The
		// activity receives the outcome with request code 6.
		if (result.hasResolution() && activity != null) {
			try {
				// Start an Activity that tries to resolve the error
				result.startResolutionForResult(activity, 6);
			} catch (IntentSender.SendIntentException e) {
				DebugLog.warnWithTrace(logTag, "onConnectionFailed",e);
			}
		}
	}

	/**
	 * Returns the live list rather than a copy.
	 */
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
	
	/**
	 * Null until the first connect call.
	 */
	public GoogleApiClient getApiClient() {
		return this.apiClient;
	}
}
