/*
 * Shows a waiting animation, obtains one device location, and then launches the map action at it.
 * The map is launched without a point when location is off, the permission is refused, or no fix
 * arrives within timeoutMs. startLocating records the request time, checks that location is
 * enabled and, from Android M on, the fine-location permission. requestLocation then uses the
 * helper's last known location, or registers for updates with a timeout task held in pendingTask.
 * deliverLocation clears pendingTask, which marks the request as answered, and holds the launch
 * until minimumDelayMs have passed since the request. onStop abandons an unanswered request and
 * sets autoLoad, so the next onStart starts it again.
 */
package es.allatro.bancamovil.appchoice;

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

import com.google.android.gms.location.LocationListener;

import es.caixagalicia.activamovil.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import app.navigation.MapAction;
import app.maps.helpers.LocationHelper;
import app.map.util.MapUtils;
import app.geo.GeoPoint;
import app.banking.CrashReporter;
import app.resources.PermissionManager;
import presentation.mapper.ExecutionScopes;

public class MapGaugeFragment extends Fragment implements LocationListener {
    public static String tag = "ToxoMapGaugeFragment";
    public TextView waitingLabel;
    public TextView waitingLabel2;
    public ImageView waitingImage;
    public View waitingDialog;
    public ImageView rotatingImage;
    /**
     * When this is true, onStart starts locating once and clears the flag; onStop sets it again if
     * a request was still waiting for a fix.
     */
    public boolean autoLoad = false;
    /**
     * This is the minimum time from startLocating to the map launch; a location delivered after
     * 500 ms waits a further 1500 ms.
     */
    private static int minimumDelayMs = 2000;
    /**
     * This is how long requestLocation waits for a fix before it delivers null.
     */
    private static int timeoutMs = 20000;
    /**
     * This holds the delayed map launch scheduled by deliverLocation; cancelTimeout interrupts and
     * discards it.
     */
    private ScheduledFuture timeoutTask;
    /**
     * This holds the timeout of the current location request; a non-null value means the request
     * is still waiting for a fix.
     */
    private ScheduledFuture pendingTask;
    private long lastRequestTime;
    /**
     * The scheduler is static, so every instance shares one thread. Its tasks run off the UI
     * thread, which is why showMap posts to runOnUiThread.
     */
    private static final ScheduledExecutorService gaugeScheduler = Executors.newScheduledThreadPool(1);

    protected MapGaugeFragmentListener listener;
    String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};

    public static MapGaugeFragment newInstance() {

        MapGaugeFragment fragment = new MapGaugeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public static MapGaugeFragment newInstance(boolean autoLoad) {

        MapGaugeFragment fragment = MapGaugeFragment.newInstance();
        fragment.autoLoad = autoLoad;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.listener = (MapGaugeFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ToxoMapGaugeFragmentListener");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.toxo_appchoice_map_gauge, container, false);
        this.waitingLabel = (TextView) v.findViewById(R.id.waitingLabel);
        this.waitingLabel2 = (TextView) v.findViewById(R.id.waitingLabel2);
        this.waitingImage = (ImageView) v.findViewById(R.id.waitingImage);
        this.waitingDialog = v.findViewById(R.id.waiting_dialog);
        this.rotatingImage = (ImageView) v.findViewById(R.id.rotatingImage);
        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        // A delayed launch scheduled before this start is dropped before the waiting view is shown
        // again.
        this.cancelTimeout("onStart");
        this.showWaiting();
        if (this.autoLoad) {
            this.startLocating();
            this.autoLoad = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        this.cancelTimeout("onStop");
        // A request still waiting for a fix is cancelled and marked for restart on the next
        // onStart; a request already answered is not restarted.
        if (this.getPendingTask() != null) {
            this.getPendingTask().cancel(false);
            this.setPendingTask((ScheduledFuture) null);
            this.autoLoad = true;
        }
        this.stopLocating();
    }

    public void startLocating() {
        this.setLastRequestTime(System.currentTimeMillis());
        LocationHelper locationHelper = LocationHelper.getInstance();
        boolean isLocationEnabled = true;

        // Without a live activity the method returns, although the request time has already been
        // reset.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        isLocationEnabled = MapUtils.isLocationEnabled(getActivity());

        if (isLocationEnabled) {

            // Below Android M, permissions are granted at install time, so the location is
            // requested directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                requestLocation(locationHelper);
            } else {
                requestPermission();
            }
        } else {
            // With location services off, null is delivered, which still launches the map without
            // a point after the minimum delay.
            this.deliverLocation((Location) null);
        }
    }

    public void requestLocation(LocationHelper locationHelper) {
        // A cached fix is delivered at once, with no listener or timeout.
        if (locationHelper.getLastLocation() != null) {
            deliverLocation(locationHelper.getLastLocation());
        } else {

            // The timeout delivers null after timeoutMs only if pendingTask is still set. A fix
            // that arrives first clears it, so a late timeout does nothing.
            locationHelper.addListener(this);
            setPendingTask(gaugeScheduler
                    .schedule(new Runnable() {
                        @Override
                        public void run() {

                            if (getPendingTask() != null) {
                                deliverLocation((Location) null);
                            }
                        }
                    }, timeoutMs, TimeUnit.MILLISECONDS));

            locationHelper.connect(this.getActivity());
        }
    }

    private boolean hasPermissions(String[] permissions) {
        for (String permission : permissions){
            // This returns false at the first permission not granted; each granted permission
            // before it is recorded as a crash-report key set to true.
            if(androidx.core.content.ContextCompat.checkSelfPermission(this.getActivity(), permission) != PackageManager.PERMISSION_GRANTED){
                return false;
            }else{
                CrashReporter.setCrashKey(permission, true);
            }
        }
        return true;
    }

    private void requestPermission(){

        if (!hasPermissions(permissions)) {

            // The result arrives asynchronously in onPermissionResult: a grant requests the
            // location, and a refusal delivers null.
            PermissionManager.requestPermission(getContext(), ExecutionScopes.FineLocationCodes.INSTANCE, this::onPermissionResult);

        } else {
            CrashReporter.setCrashKey(Manifest.permission.ACCESS_FINE_LOCATION,true);
            requestLocation(LocationHelper.getInstance());
        }
    }

    private Unit onPermissionResult(Boolean state) {
        if (state) {
            requestLocation(LocationHelper.getInstance());
        } else {
            deliverLocation((Location) null);
        }
        return Unit.INSTANCE;
    }

    public void stopLocating() {
        LocationHelper locationHelper = LocationHelper.getInstance();
        // This removes this fragment as a listener and disconnects the shared helper; it does not
        // touch pendingTask or timeoutTask.
        locationHelper.removeListener(this);
        locationHelper.disconnect();
    }

    public void showWaiting() {
        this.waitingLabel.setText(this.getString(R.string.maps_waiting_label1));
        this.waitingLabel2.setText(this.getString(R.string.maps_waiting_label2));
        this.waitingDialog.setVisibility(View.VISIBLE);
        Animation rotateAnimacion = AnimationUtils.loadAnimation(this.getActivity(), R.anim.infinite_rotate);
        this.rotatingImage.startAnimation(rotateAnimacion);
    }

    public void deliverLocation(final Location location) {
        this.setPendingTask((ScheduledFuture) null);
        long ts = System.currentTimeMillis();
        // This is the time elapsed since startLocating. For example, a request at 10000 delivered
        // at 10800 gives 800, so the launch is scheduled 1200 ms later; at 2000 ms or more it
        // launches at once.
        long partialTime = System.currentTimeMillis() - this.getLastRequestTime();
        final int time = minimumDelayMs;
        if (partialTime < time) {
            ScheduledExecutorService scheduler = gaugeScheduler;
            // Any earlier delayed launch is cancelled, so only the latest delivery opens the map.
            this.cancelTimeout("lanzarMapa");
            this.timeoutTask = scheduler.schedule(new Runnable() {
                public void run() {
                    showMap(location);
                }
            }, (long) time - partialTime, TimeUnit.MILLISECONDS);
        } else {
            showMap(location);
        }
    }

    private void showMap(final Location location) {
        // If the activity is gone or finishing, or the host reports that it is not ready, the
        // delivered location is dropped and no map opens.
        if (this.getActivity() != null && !this.getActivity().isFinishing() && this.listener.isReadyForMap()) {
            this.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (location != null) {
                        // With a fix, the map action receives its coordinates; without one, a
                        // toast is shown and the action is launched with a null point.
                        GeoPoint geoPoint = new GeoPoint(location.getLatitude(), location.getLongitude());
                        MapAction action = new MapAction(getActivity(), geoPoint);
                        action.launch();
                    } else {
                        Toast.makeText(getActivity(), R.string.maps_location_not_possible, Toast.LENGTH_SHORT).show();
                        MapAction action = new MapAction(getActivity(), (GeoPoint) null);
                        action.launch();
                    }

                }
            });
        }
    }

    private void cancelTimeout(String event) {
        if (this.timeoutTask != null) {
            this.timeoutTask.cancel(true);
        }

        this.timeoutTask = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Null updates are ignored; the timeout covers the case where no fix ever arrives. Only
        // the first fix of a request is delivered (deliverLocation clears pendingTask); the
        // listener is removed in onStop, not here, as the helper is iterating its listeners.
        if (location != null && this.getPendingTask() != null) {
            this.deliverLocation(location);
        }
    }

    public long getLastRequestTime() {
        return this.lastRequestTime;
    }

    public void setLastRequestTime(long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }

    public ScheduledFuture getPendingTask() {
        return this.pendingTask;
    }

    public void setPendingTask(ScheduledFuture pendingTask) {
        this.pendingTask = pendingTask;
    }


    // ToxoMapGaugeFragmentListener
    public interface MapGaugeFragmentListener {
        /**
         * This is checked on every launch attempt; returning false suppresses the map.
         */
        boolean isReadyForMap();
    }

}
