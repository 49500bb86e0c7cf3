package playservices;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the Google Play services app on the phone, which these machines lack: Robolectric
 * shadows, installed for every run by src/test/resources/robolectric.properties (so for the start
 * command and the tests), that do the app's part and no more. The served libraries' own classes
 * (GoogleMap, Marker, CameraUpdateFactory, GoogleApiClient's builder, LocationServices) run as they
 * are; only their link to the missing app is replaced.
 * <ul>
 * <li>Availability: Play services is installed and up to date (SUCCESS).</li>
 * <li>The map: a MapView's lifecycle reaches no remote map, and getMapAsync hands the code the
 * view's {@link StandInMap}, which draws nothing.</li>
 * <li>The fused location provider: a client connects at once, and the phone's position is the
 * system property {@code position} (LAT,LNG; by default a street of Santiago de Compostela near the
 * seed's offices) while the phone's location is on (LocationManager), none while it is off.</li>
 * </ul>
 */
public final class PlayServices {

    /** Where the phone is when the property {@code position} names no place: Rúa da Senra, Santiago. */
    static final String POSITION = "42.8760,-8.5430";

    private PlayServices() {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The phone's position while its location is on, else none. */
    static Location position() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isLocationEnabled()) return null;
        String[] at = System.getProperty("position", POSITION).split(",");
        Location here = new Location("fused");
        here.setLatitude(Double.parseDouble(at[0].trim()));
        here.setLongitude(Double.parseDouble(at[1].trim()));
        here.setAccuracy(20);
        here.setTime(System.currentTimeMillis());
        return here;
    }

    /** Availability: Play services is installed, enabled and up to date. */
    @Implements(GooglePlayServicesUtilLight.class)
    public static class Availability {
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context, int minimumVersion) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** The maps module, which the real initializer loads from the Play services app: its factories of camera moves and icons. */
    @Implements(MapsInitializer.class)
    public static class Maps {
        @Implementation
        protected static int initialize(Context context) {
            StandInMap.install();
            return ConnectionResult.SUCCESS;
        }
    }

    /** The map view: its lifecycle reaches no remote map, and getMapAsync hands the code the view's map, as the real one does once it is loaded. */
    @Implements(MapView.class)
    public static class MapViewShadow extends ShadowViewGroup {
        @RealObject
        private MapView view;
        StandInMap map;

        @Implementation
        protected void onCreate(Bundle state) {
        }

        @Implementation
        protected void onResume() {
        }

        @Implementation
        protected void onPause() {
        }

        @Implementation
        protected void onDestroy() {
        }

        @Implementation
        protected void onLowMemory() {
        }

        @Implementation
        protected void onSaveInstanceState(Bundle state) {
        }

        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            StandInMap.install();
            if (map == null) map = new StandInMap(view);
            post(() -> callback.onMapReady(map.googleMap));
        }
    }

    /** GoogleApiClient's builder: the client it builds connects to the stand-in, and tells its callbacks so on the main thread. */
    @Implements(GoogleApiClient.Builder.class)
    public static class ClientBuilder {
        @RealObject
        private GoogleApiClient.Builder builder;
        private final List<GoogleApiClient.ConnectionCallbacks> callbacks = new ArrayList<>();

        @Implementation
        protected GoogleApiClient.Builder addConnectionCallbacks(GoogleApiClient.ConnectionCallbacks callback) {
            callbacks.add(callback);
            return builder;
        }

        @Implementation
        protected GoogleApiClient build() {
            return new Client(callbacks);
        }
    }

    /** A client of the Play services app: connected from connect() to disconnect(). */
    static final class Client extends GoogleApiClient {
        private final List<ConnectionCallbacks> callbacks;
        private boolean connected;

        Client(List<ConnectionCallbacks> callbacks) {
            this.callbacks = callbacks;
        }

        @Override
        public void connect() {
            if (connected) return;
            connected = true;
            post(() -> {
                for (ConnectionCallbacks c : callbacks) if (connected) c.onConnected(null);
            });
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        // what the app never calls
        @Override public ConnectionResult blockingConnect() { throw new UnsupportedOperationException(); }
        @Override public ConnectionResult blockingConnect(long time, TimeUnit unit) { throw new UnsupportedOperationException(); }
        @Override public ConnectionResult getConnectionResult(Api<?> api) { throw new UnsupportedOperationException(); }
        @Override public PendingResult<Status> clearDefaultAccountAndReconnect() { throw new UnsupportedOperationException(); }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { throw new UnsupportedOperationException(); }
        @Override public void reconnect() { throw new UnsupportedOperationException(); }
        @Override public void registerConnectionCallbacks(ConnectionCallbacks callback) { throw new UnsupportedOperationException(); }
        @Override public void registerConnectionFailedListener(OnConnectionFailedListener listener) { throw new UnsupportedOperationException(); }
        @Override public void stopAutoManage(FragmentActivity activity) { throw new UnsupportedOperationException(); }
        @Override public void unregisterConnectionCallbacks(ConnectionCallbacks callback) { throw new UnsupportedOperationException(); }
        @Override public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) { throw new UnsupportedOperationException(); }
        @Override public boolean hasConnectedApi(Api<?> api) { throw new UnsupportedOperationException(); }
        @Override public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callback) { throw new UnsupportedOperationException(); }
        @Override public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) { throw new UnsupportedOperationException(); }
    }

    /** The fused location provider (LocationServices.FusedLocationApi): the phone's position, last known and as an update to each request. */
    @Implements(className = "com.google.android.gms.internal.location.zzau")
    public static class FusedLocation {
        private final Set<LocationListener> listening = new HashSet<>();

        @Implementation
        protected Location getLastLocation(GoogleApiClient client) {
            return position();
        }

        @Implementation
        protected PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            listening.add(listener);
            Location here = position();
            if (here != null) post(() -> {
                if (listening.contains(listener)) listener.onLocationChanged(here);
            });
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Implementation
        protected PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            listening.remove(listener);
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }
    }
}
