/*
 * Shows a waiting spinner while it obtains the device location, then opens the map screen with or
 * without a position. Starting or becoming visible calls requestLocation, which checks that
 * location is enabled and fine-location permission is held; fetchLocation then uses the last known
 * fix or listens for updates with a timeout. Each path ends in launchMap, which keeps at least
 * MIN_INTERVAL_MS between the request and the launch, and openMap, which starts the map activity
 * on the UI thread if the host allows it. A static single-thread scheduler runs the timeout and
 * delayed launches, and synchronized methods guard the two pending futures.
 */
package app.map.gauge;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.location.LocationHelper;
import app.maps.action.MapActivityAction;
import app.maps.model.GeoLocation;
import app.maps.util.MapUtils;
import com.elroro.CoreFacade;
import com.elroro.utils.DialogUtils;
import com.pelsanix.R;
import com.google.android.gms.location.LocationListener;
import office.callback.MapCallback;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ToxoMapGaugeFragment extends Fragment implements LocationListener {

    public static String TAG = "ToxoMapGaugeFragment";
    /**
     * Required host interface; onAttach throws a ClassCastException when the context does not
     * implement it.
     */
    protected ToxoMapGaugeFragmentListener callback;
    public boolean locationReady = false;
    private static int MIN_INTERVAL_MS = 2000;
    private static int LOCATION_TIMEOUT_MS = 20000;

    /**
     * Set by each requestLocation and read by launchMap to measure how long the waiting screen has
     * been shown.
     */
    private long lastRequestTime;
    private ScheduledFuture pendingMapTask;
    private ScheduledFuture locationTimeout;
    /**
     * Static, so one scheduler thread serves every instance; its tasks run off the UI thread,
     * which is why openMap switches back with runOnUiThread.
     */
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Optional: set only when the activity implements MapCallback, and cleared in onDetach.
     */
    public MapCallback mapListener;

    public TextView waitingLabel;
    public TextView waitingLabel2;
    public ImageView waitingImage;
    public View waitingDialog;
    public ImageView rotatingImage;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof MapCallback)
            mapListener = (MapCallback) getActivity();

        try {
            callback = (ToxoMapGaugeFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ToxoMapGaugeFragmentListener");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Requiring isResumed avoids a request before onStart, which itself requests only when
        // already visible.
        if (isVisibleToUser && isResumed()) {
            requestLocation();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mapListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.toxo_appchoice_map_gauge, container, false);
        waitingLabel = root.findViewById(R.id.waitingLabel);
        waitingLabel2 = root.findViewById(R.id.waitingLabel2);
        waitingImage = root.findViewById(R.id.waitingImage);
        waitingDialog = root.findViewById(R.id.waiting_dialog);
        rotatingImage = root.findViewById(R.id.rotatingImage);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Drops any delayed launch left from an earlier start so the map does not open twice.
        cancelPendingMap("onStart");
        showWaiting();
        if (getUserVisibleHint()) {
            requestLocation();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        cancelPendingMap("onStop");
        // The timeout is cancelled without interrupting and then nulled, so even if it has already
        // fired, its run sees null and does not launch.
        ScheduledFuture timeout = getLocationTimeout();
        if (timeout != null)
            timeout.cancel(false);
        setLocationTimeout(null);
        LocationHelper.getInstance().disconnect();
    }

    public interface ToxoMapGaugeFragmentListener {
        void onLaunchMap();

        boolean canShowMap();
    }

    public void requestLocation() {
        setLastRequestTime(System.currentTimeMillis());
        LocationHelper locationHelper = LocationHelper.getInstance();

        // Nothing happens when the activity is gone or finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (MapUtils.isLocationEnabled(getActivity())) {
                // Below Android M permissions are granted at install, so the location is fetched
                // directly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    fetchLocation(locationHelper);
                } else {
                    requestLocationPermission();
                }
            } else {
                // With location services off, the map opens with no position.
                launchMap(null);
            }

        }
    }

    public void fetchLocation(LocationHelper locationHelper) {
        // A cached fix opens the map at once; otherwise the fragment listens for updates and,
        // after LOCATION_TIMEOUT_MS (20000 ms), opens the map with no position.
        if (locationHelper.getLastLocation() != null) {
            launchMap(locationHelper.getLastLocation());
        } else {
            locationHelper.addListener(this);
            setLocationTimeout(scheduler
                    .schedule(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (ToxoMapGaugeFragment.this) {
                                // Holding the fragment's monitor, the same lock the synchronized
                                // methods use; launchMap nulls the timeout, so if a location
                                // already arrived this check stops a second launch.
                                if (getLocationTimeout() != null)
                                    launchMap(null);
                            }
                        }
                    }, LOCATION_TIMEOUT_MS, TimeUnit.MILLISECONDS
                    ));
            locationHelper.connect(getActivity());
        }
    }

    String[] locationPermissions = new String[]{"android.permission.ACCESS_FINE_LOCATION"};

    /**
     * Returns false at the first permission not granted; each granted one checked before that is
     * logged as a flag.
     */
    private boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                CoreFacade.logCrashLyticsFlag(permission, true);
            }
        }

        return true;
    }

    private void requestLocationPermission() {
        if (!hasPermissions(locationPermissions)) {
            // If the user declined before, a dialog explains the need: confirming opens the app's
            // system settings and reports the map as launched without opening it, declining opens
            // the map with no position.
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {

                String titulo_permiso = getString(R.string.mapa_permisos_titulo);
                String texto_permiso = getString(R.string.mapa_permisos_texto);

                DialogUtils.showCancelableConfirmDialog(getActivity(), titulo_permiso, texto_permiso,
                        new DialogUtils.ConfirmListener() {
                            @Override
                            public void onConfirm(boolean success) {
                                if (success) {
                                    CoreFacade.openInstalledAppDetails(getActivity());
                                    if (mapListener != null)
                                        mapListener.onMapLaunched(true);
                                } else
                                    launchMap(null);
                            }
                        }, false);
            } else {
                // Request code 1 is matched in onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        } else {
            CoreFacade.logCrashLyticsFlag(Manifest.permission.ACCESS_FINE_LOCATION, true);
            fetchLocation(LocationHelper.getInstance());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (results.length > 0) {

                    // Only the first result is read, since a single permission was requested; a
                    // denial opens the map with no position.
                    if (results[0] == PackageManager.PERMISSION_GRANTED) {
                        fetchLocation(LocationHelper.getInstance());
                    } else {
                        launchMap(null);
                    }

                    return;
                }
            }
            // An empty result for code 1 falls through to here and does nothing, so the waiting
            // screen stays shown.
            default:
                break;
        }
    }

    public void showWaiting() {
        // Uses the views found in onCreateView, so it must run after the view exists, as it does
        // from onStart.
        waitingLabel.setText(getString(R.string.maps_waiting_label1));
        waitingLabel2.setText(getString(R.string.maps_waiting_label2));
        waitingDialog.setVisibility(View.VISIBLE);
        Animation rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.infinite_rotate);
        rotatingImage.startAnimation(rotateAnimation);
    }


    public synchronized void launchMap(final Location locationDevice) {
        // Clearing the timeout first makes a timeout that fires later do nothing.
        setLocationTimeout(null);
        long now = System.currentTimeMillis();
        long delta = now - getLastRequestTime();
        // Example: a fix arriving 500 ms after the request gives delta 500, so openMap is
        // scheduled 1500 ms later; a fix at 2500 ms opens the map at once.
        if (delta < MIN_INTERVAL_MS) {
            // Only one delayed launch is kept; a newer call replaces the older one.
            cancelPendingMap("lanzarMapa");
            pendingMapTask = scheduler
                    .schedule(new Runnable() {
                        @Override
                        public void run() {
                            openMap(locationDevice);
                        }
                    }, MIN_INTERVAL_MS - delta, TimeUnit.MILLISECONDS);
        } else {
            openMap(locationDevice);
        }
    }

    private void openMap(final Location location) {
        // Skipped when the activity is gone or finishing or the host's canShowMap returns false.
        if (getActivity() != null && !getActivity().isFinishing() && callback.canShowMap()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (location != null) {
                        GeoLocation geoLocation = new GeoLocation(location.getLatitude(), location.getLongitude());
                        MapActivityAction mapActivity = new MapActivityAction(getActivity(), geoLocation);
                        mapActivity.launchMapActivity();
                    } else {
                        // Without a location the user sees a short message and the map opens with
                        // no position.
                        Toast.makeText(getActivity(), R.string.maps_location_not_possible, Toast.LENGTH_SHORT).show();
                        MapActivityAction mapActivity = new MapActivityAction(getActivity(), null);
                        mapActivity.launchMapActivity();
                    }

                    // After the activity starts, the host and, if present, the MapCallback
                    // activity are told the map was launched.
                    callback.onLaunchMap();
                    if (mapListener != null)
                        mapListener.onMapLaunched(true);
                }
            });
        }
    }

    private synchronized void cancelPendingMap(String reason) {
        if (pendingMapTask != null)
            pendingMapTask.cancel(true);
        pendingMapTask = null;
    }


    @Override
    public void onLocationChanged(Location location) {
        // Each non-null update calls launchMap, which replaces any pending delayed launch.
        if (location != null)
            launchMap(location);
    }

    public long getLastRequestTime() {
        return lastRequestTime;
    }

    public void setLastRequestTime(long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }

    /**
     * Synchronized so the timeout task on the scheduler thread sees the latest value.
     */
    public synchronized ScheduledFuture getLocationTimeout() {
        return locationTimeout;
    }

    public synchronized void setLocationTimeout(ScheduledFuture locationTimeout) {
        this.locationTimeout = locationTimeout;
    }


}
