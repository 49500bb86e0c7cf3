/*
 * Hosts a single map fragment under an overlaid toolbar. onCreate reads the required intent
 * extras, a serializable GeoPoint under "location" and an optional "destination" string, and logs
 * an analytics event. onPostCreate then creates or re-shows the fragment with those values. Back
 * and up presses go to the fragment first, and a granted permission result reloads the fragment's
 * centers once the activity has resumed. A panel listener set from outside is told whenever window
 * focus changes.
 */
package es.allatro.bancamovil.maps;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elroro.screen.activity.base.LangSupportAppCompatActivity;

import es.caixagalicia.activamovil.R;

import es.allatro.bancamovil.AnalyticsHelper;
import app.geo.GeoPoint;
import app.panel.PanelVisibilityListener;

import java.util.HashMap;
import java.util.Map;

public class MapActivity extends LangSupportAppCompatActivity {

    private static String logTag = "MapActivity";
    private Runnable pendingPermissionTask;
    private ToxoMapFragment mapFragment;
    private PanelVisibilityListener focusListener;
    private GeoPoint location;
    private String destination;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The overlay feature has to be requested before super.onCreate and setContentView,
        // because window features cannot be requested once content exists.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toxo_map_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        final Bundle bundle = getIntent().getExtras();
        // Starting the activity without extras fails at once, while a missing "location" key only
        // leaves location null.
        if (bundle == null) {
            throw new RuntimeException("Debe haber argumentos en la llamada a mapas");
        }
        location = (GeoPoint) bundle.getSerializable("location");
        if (bundle.containsKey("destination")) {
            destination = bundle.getString("destination");
        } else {
            destination = null;
        }
        Map<String, String> hash = new HashMap<>();
        // The analytics parameter records whether a position was supplied; for example, a null
        // location logs localizado=FALSE.
        if (location == null) {
            hash.put("localizado", "FALSE");
        } else {
            hash.put("localizado", "TRUE");
        }
        AnalyticsHelper.logEventWithParams("Mapa_General", hash);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        final FragmentManager fragments = getSupportFragmentManager();
        final FragmentTransaction ft = fragments.beginTransaction();
        // After a configuration change the fragment manager restores the fragment under the same
        // tag, so it is reused and shown instead of adding a second map. mapFragment is assigned
        // in both branches, because the field itself starts null in a recreated activity.
        if (fragments.findFragmentByTag("FRAGMENT_MAPAS") == null) {
            mapFragment = ToxoMapFragment.newInstance(location, destination);
            ft.add(R.id.mapFragmentContainer, mapFragment, "FRAGMENT_MAPAS");
        } else {
            mapFragment = (ToxoMapFragment) fragments.findFragmentByTag("FRAGMENT_MAPAS");
            ft.show(mapFragment);
        }
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The task runs at most once and is then cleared, so a later resume does not reload
        // centers again.
        if (pendingPermissionTask != null) {
            pendingPermissionTask.run();
            pendingPermissionTask = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (mapFragment != null) {
            // handleBack returning true means the fragment did not consume the press, so the
            // activity goes back; false keeps it open.
            if (mapFragment.handleBack()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }

        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (focusListener != null) {
            focusListener.onVisibilityChanged(hasFocus);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions,
                                           final int[] grantResults) {
        // Deferred until the activity has resumed
        pendingPermissionTask = new Runnable() {

            @Override
            public void run() {
                // Only request code 0 with a granted first result reloads centers, and a null or
                // detached fragment is skipped. A newer result replaces any task that has not run
                // yet.
                if (requestCode == 0 && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mapFragment != null && !mapFragment.isDetached()) {
                        mapFragment.loadCenters();
                    }
                }
            }
        };
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void setFocusListener(PanelVisibilityListener focusListener) {
        this.focusListener = focusListener;
    }

}
