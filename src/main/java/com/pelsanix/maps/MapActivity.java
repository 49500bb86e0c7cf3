/*
 * Hosts the office map screen: it reads a serializable location and an optional destination from
 * the launching intent, logs whether a location was given, and places an OficinaMapFragment built
 * from them in the layout. Back presses and the home button go through the fragment's handleBack
 * first. A permission result is wrapped in a Runnable that only runs in onPostResume, where a
 * granted request code 0 starts the fragment's location search.
 */
package com.pelsanix.maps;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elroro.CoreFacade;
import com.elroro.screen.activity.base.LangSupportAppCompatActivity;
import com.pelsanix.R;
import app.maps.model.GeoLocation;
import app.maps.panel.SlidePanelCallback;
import app.maps.analytics.MapAnalyticsKeys;

import java.util.Hashtable;

public class MapActivity extends LangSupportAppCompatActivity {

  private static String TAG = "MapActivity";

  // Listener de eventos
  private SlidePanelCallback windowListener;

  private OficinaMapFragment mapFragment;

  private GeoLocation location;

  private String destination;

  /**
   * Cuando no tenemos los permisos que necesitamos, hay que diferir el "onPostResume" cuando llegue el User
   * a la app con el diálogo correspondiente
   */
  private Runnable pendingPermissionAction;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      // The overlay feature is requested before super.onCreate and setContentView, because Android
      // rejects window features once content has been added.
      getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
    }
    super.onCreate(savedInstanceState);
    setContentView(R.layout.toxo_map_activity);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle("");
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setDisplayShowCustomEnabled(true);

    Bundle args = getIntent().getExtras();
    // Launching without extras fails at once; the location extra itself may still be absent, which
    // leaves location null.
    if (args == null) {
      throw new RuntimeException("Debe haber argumentos en la llamada a mapas");
    }

    this.location = (GeoLocation) args.getSerializable("location");
    if (args.containsKey("destination")) {
      this.destination = args.getString("destination");
    } else {
      this.destination = null;
    }

    // A null location is logged as "FALSE" under "localizado" rather than rejected, so the event
    // tells located and unlocated visits apart.
    Hashtable eventParams = new Hashtable<>();
    if (this.location == null) {
      eventParams.put("localizado", "FALSE");
    } else {
      eventParams.put("localizado", "TRUE");
    }
    CoreFacade.registerEventWithParams(MapAnalyticsKeys.SCREEN_GENERAL, eventParams);
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction ftran = fragmentManager.beginTransaction();
    // On recreation the fragment manager already holds the fragment under this tag, so it is
    // reused and shown instead of adding a second copy.
    if (fragmentManager.findFragmentByTag("FRAGMENT_MAPAS") == null) {
        mapFragment = OficinaMapFragment.newInstance(this.location, destination);
        ftran.add(R.id.mapFragmentContainer, mapFragment, "FRAGMENT_MAPAS");
      } else {
        mapFragment = (OficinaMapFragment) fragmentManager.findFragmentByTag("FRAGMENT_MAPAS");
        ftran.show(mapFragment);
      }
      ftran.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
  }

  @Override
  protected void onPostResume() {
    super.onPostResume();
    // Runs the deferred permission action once and clears it, so a later resume does not repeat
    // it.
    if (pendingPermissionAction != null) {
      pendingPermissionAction.run();
      pendingPermissionAction = null;
    }
  }

  @Override
  public void onBackPressed() {
    if (mapFragment != null) {
      boolean backDecide = mapFragment.handleBack(); //Indica si podemos hacer back en la actividad o no
      if (backDecide) {
        super.onBackPressed();  //Sacamos de la pila de actividades la actual, nos queda la previa en el stack
      }
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    if (id == android.R.id.home) {
      onBackPressed();
    }
    // Every menu item is reported as handled, not only home.
    return true;
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (windowListener != null) {
      windowListener.onMapDraggingChanged(hasFocus);
    }
  }

  @Override
  public void onRequestPermissionsResult(final int requestCode, String[] permissions, final int[] grantResults) {
    // Only the latest result is kept, so a second result before the next resume overwrites the
    // first. The action needs request code 0, at least one result and the first permission
    // granted, and it skips a missing or detached fragment.
    pendingPermissionAction = new Runnable() {
      @Override public void run() {
        if(requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
          if (mapFragment != null && !mapFragment.isDetached()) {
            mapFragment.startLocationSearch();
          }
        }
      }
    };
    super.onRequestPermissionsResult(requestCode,permissions,grantResults);
  }

  public void setWindowListener(SlidePanelCallback windowListener) {
    this.windowListener = windowListener;
  }

}
