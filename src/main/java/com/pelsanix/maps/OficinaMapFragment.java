/*
 * Displays centers (offices) on a map as clustered markers. It also offers a distance-sorted list,
 * an autocomplete search and a sliding detail panel, and draws a route to the chosen center when
 * the user's position is known. Control runs from onCreateView, which wires the views and asks for
 * the map, to onMapReady, which sets up the map and camera and then starts OficinasLoader.
 * onOficinasLoaded builds the cluster manager, the item list and the adapters, and any selection
 * then flows through onItemSelected, findDirections, handleRouteResult and drawRoute. The shared
 * state (items, selectedItem, currentLocation, routePolyline, markerHelper) is reset by hidePanel,
 * which drops the selection and the drawn route. Without Play services only a placeholder layout
 * is inflated, and servicesAvailable stays false so lifecycle and back handling skip the map
 * views.
 */
package com.pelsanix.maps;

import es.allatro.bancamovil.maps.OficinaClusterItem;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.maps.analytics.MapAnalyticsKeys;
import office.callback.OficinasCallback;
import com.elroro.CoreFacade;
import com.pelsanix.R;
import es.allatro.bancamovil.maps.manager.InfoManager;
import es.allatro.bancamovil.maps.rutas.MapRouteResult;
import com.pelsanix.maps.rutas.RouteTask;
import com.pelsanix.vo.CentroSQLVO;
import com.pelsanix.widgets.ClearableAutoCompleteTextView;
import com.pelsanix.widgets.DropDownListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import office.data.OficinasLoader;
import app.maps.listeners.ClusterItemListener;
import app.location.LocationHelper;
import app.location.OficinaDetailPanel;
import app.log.DebugLog;
import app.mapui.LocationSettingsDialog;
import app.mapui.MapConfigDialog;
import app.maps.model.GeoLocation;
import app.maps.panel.MapPanelSlideListener;
import app.maps.panel.PanelLayoutView;
import app.maps.panel.SlidePanelCallback;
import app.maps.panelcontrol.MapPanelController;
import office.ui.InfoWindowAdapter;
import office.ui.OficinaListAdapter;
import office.ui.OficinaSearchAdapter;
import app.maps.util.ActionBarUtils;
import app.maps.util.MapUtils;

public class OficinaMapFragment extends Fragment implements LocationListener, OficinasCallback, ClusterItemListener, SlidePanelCallback, PanelLayoutView, MapPanelController {

    /**
     * Log tag for this fragment's debug lines; getCameraPadding logs under its own tag instead.
     */
    public static String TAG = "ToxoMapFragment";
    /**
     * Bundle keys: onSaveInstanceState writes the center list, the shown item and both panel flags
     * under these, and onCreateView reads them back before onResume applies them.
     */
    public static String showingItemKey = "ShowingItem";
    public static String centersKey = "CentersList";
    public static String panelAnchoredKey = "PanelAnchored";
    public static String panelExpandedKey = "PanelExpanded";

    /**
     * App-level map type codes. setMapType translates them to GoogleMap types, and
     * getMapType reports whichever one was last applied.
     */
    public static int MAP_TYPE_NORMAL = 1;
    public static int MAP_TYPE_HYBRID = 2;
    public static int MAP_TYPE_SATELLITE = 3;

    /**
     * Set in onAttach from getActivity(); used for resources, dialogs, the keyboard service and
     * the support action bar.
     */
    private Activity hostActivity;
    /**
     * Restored from the saved state in onCreateView and read by onResume to reopen the panel in
     * the same state; anchored wins if both are true.
     */
    private boolean panelAnchored;
    private boolean panelExpanded;

    static {
        // Runs once when the class loads, before any instance inflates its layouts, so vector
        // drawables referenced from resources can be used through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Codes stored in transportMode. handleRouteResult sets drivingMode after drawing a driving
     * route, and updateChangeRouteButton picks the button icon from the current code.
     */
    public int walkingMode = 1;
    public int drivingMode = 2;

    private MapView mapView;
    /**
     * Null until onMapReady runs. moveCamera and moveToCurrentLocation check for null, while most
     * other map calls rely on the map having arrived first.
     */
    private GoogleMap map;
    /**
     * Created once by showMyPositionMarker and then only repositioned.
     */
    private Marker myPositionMarker;
    private ListView distancesList;
    /**
     * Set in onCreateView. When false, only the placeholder layout exists and the view fields
     * below stay null.
     */
    private boolean servicesAvailable = false;
    private SlidingUpPanelLayout slidingPanel;
    private RecyclerView infoContainer;
    /**
     * Fallback camera target, used at zoom 4 by setupMapCamera when no location is known.
     */
    private LatLng defaultLocation = new LatLng(40.2085, -3.7130);
    private ClearableAutoCompleteTextView searchField;
    /**
     * Center items, replaced on each load in onOficinasLoaded and restored from the saved state;
     * sorted nearest-first whenever a current location exists.
     */
    private ArrayList<OficinaClusterItem> items;
    /**
     * Item bound to the detail panel; hidePanel sets it to null, so a non-null value means a panel
     * should be showing.
     */
    private OficinaClusterItem selectedItem;
    /**
     * Created in onOficinasLoaded, so it is null until centers load; clearRoute checks for that.
     */
    private ClusterCameraListener markerHelper;
    private ImageButton searchButton;
    private FloatingActionButton myPositionButton;
    private FloatingActionButton mapInfoButton;
    /**
     * Comes from the "location" argument or from onLocationChanged; null means route requests and
     * distance sorting are skipped.
     */
    private Location currentLocation;
    /**
     * Set when an item is selected with a known location; drawRoute adds it to the camera bounds.
     */
    private Location destinationLocation;
    /**
     * Center code from the "destination" argument. It is consumed (set to null) by the first
     * center whose code matches, so it is opened at most once.
     */
    private String pendingDestination;

    private int currentMapType;

    private FloatingActionButton changeRouteButton;
    /**
     * Starts as drivingMode, matching the driving route that onItemSelected draws.
     */
    private int transportMode = drivingMode;
    /**
     * At most one route line is on the map; clearRoute removes it before another is drawn.
     */
    private Polyline routePolyline = null;
    /**
     * Replaced on every drag start by onMapDraggingChanged, so only one instance stays registered
     * on the panel.
     */
    private MapPanelSlideListener panelSlideListener;
    private RelativeLayout mapRoot;
    private ViewSwitcher headerSwitcher;
    /**
     * Moved by setMapOffset and setPanelTop, and shown or hidden by the app-bar callbacks.
     */
    private ImageView backgroundImage;

    /**
     * Builds the fragment with "location" and an optional "destination" center code. onCreateView
     * reads the destination only when a location is also given; for example, a null location with
     * destination "X" leaves pendingDestination null.
     */
    public static OficinaMapFragment newInstance(GeoLocation ubicacion, String codigoDestino) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("location", ubicacion);
        if (codigoDestino != null) {
            arguments.putString("destination", codigoDestino);
        }
        OficinaMapFragment fragment = new OficinaMapFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the activity from getActivity(), not the context argument, as the host used by
        // later calls.
        setHostActivity(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        DebugLog.debugWithTag(TAG, "onStart");
        // Only a MapActivity host gets this fragment registered through setWindowListener; other
        // hosts skip it.
        if (getActivity() instanceof MapActivity) {
            MapActivity mapActivity = (MapActivity) getActivity();
            mapActivity.setWindowListener(this);
        }
    }

    /**
     * Called from onMapReady. Centers on the known location or the fallback, then loads the
     * centers so the markers, list and search are built for this map.
     */
    private void setupMapCamera() {
        if (isServicesAvailable()) {
            if (getCurrentLocation() != null) {
                zoomToCurrentLocation();
            } else {
                moveCamera(defaultLocation, false, 4.0F);
            }

            // The centers are loaded after the camera is placed, so onOficinasLoaded can re-frame
            // the view around the nearest center.
            startLocationSearch();
        }
    }

    /**
     * Creates a new OficinasLoader with this fragment as callback; each completed load reaches
     * onOficinasLoaded, which rebuilds the markers, list and search adapters.
     */
    public void startLocationSearch() {
        OficinasLoader task = new OficinasLoader(getActivity(), this);
        task.loadOficinas();
    }

    @Override
    public void onStop() {
        DebugLog.debugWithTag(TAG, "onStop");
        // Location updates stop while the fragment is not visible; the my-position button
        // registers and connects again through enableLocation.
        LocationHelper.getInstance().removeListener(this);
        LocationHelper.getInstance().disconnect();
        super.onStop();
    }

    @Override
    public void onResume() {
        DebugLog.debugWithTag(TAG, "onResume");

        // mapView is null when Play services were unavailable, so the MapView lifecycle is
        // forwarded only when a map exists.
        if (mapView != null) {
            mapView.onResume();
        }

        super.onResume();

        if (selectedItem != null) {

            DebugLog.debugWithTag(TAG, "onResume - Tenemos que mostrar los datos del centro " + selectedItem.getTitle());

            // Matches by office code ignoring case, so the restored parcel copy is replaced by the
            // instance in the current list; if several codes match, the last one selected wins.
            for (OficinaClusterItem item : getItems()) {
                if (item.getOffice().getCode().equalsIgnoreCase(selectedItem.getOffice().getCode())) {
                    selectItem(item);
                }
            }

            if (isPanelAnchored()) {
                DebugLog.debugWithTag(TAG, "onResume - Panel anchored");
                anchorPanel();
            } else if (isPanelExpanded()) {
                DebugLog.debugWithTag(TAG, "onResume - Panel on top");
                expandPanel();
            }

        } else if (isServicesAvailable()) {
            // With nothing selected the panel is hidden, which also clears any drawn route.
            // Without Play services there is no panel, only the "not available" text.
            hidePanel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.debugWithTag(TAG, "onDestroy");
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        DebugLog.debugWithTag(TAG, "onLowMemory");
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        DebugLog.debugWithTag(TAG, "onSaveInstanceState");

        // El estado del mapa se guarda en un bundle propio
        Bundle mapViewSaveState = new Bundle(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(mapViewSaveState);
            // Read back under the same key in onCreateView and passed to mapView.onCreate.
            outState.putBundle("mapViewSaveState", mapViewSaveState);
        }
        super.onSaveInstanceState(outState);

        // Guardamos los centros y el elemento mostrado
        if (items != null) {
            // The whole center list is parcelled so it can be shown again before the loader
            // finishes.
            outState.putParcelableArrayList(centersKey, items);
        }

        // Panel flags are stored only with a selection; without one, onCreateView restores both as
        // false.
        if (selectedItem != null) {
            DebugLog.debugWithTag(TAG, "onSaveInstanceState - Saving actualItem " + selectedItem.getTitle());
            outState.putParcelable(showingItemKey, selectedItem);
            outState.putBoolean(panelAnchoredKey, isPanelAnchored());
            outState.putBoolean(panelExpandedKey, isPanelExpanded());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugLog.debugWithTag(TAG, "onPause");

        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.debugWithTag(TAG, "onCreateView");

        View v;
        // Any result other than SUCCESS leads to the placeholder branch at the end of this method.
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getContext());
        if (status == ConnectionResult.SUCCESS) {

            // A non-null location becomes currentLocation under provider name "init". The
            // destination code is read only in that case, and missing arguments leave
            // currentLocation unchanged.
            if (getArguments() != null) {
                GeoLocation location = (GeoLocation) getArguments().getSerializable("location");
                if (location != null) {
                    Location centerLocation = new Location("init");
                    centerLocation.setLatitude(location.getLatitude());
                    centerLocation.setLongitude(location.getLongitude());
                    setCurrentLocation(centerLocation);
                    if (getArguments().containsKey("destination")) {
                        pendingDestination = getArguments().getString("destination");
                    }
                } else {
                    setCurrentLocation((Location) null);
                }
            }

            setServicesAvailable(true);

            // The search bar is inflated on its own and set as the custom view of the host's
            // support action bar, so the search field and button live there, not in the fragment
            // layout.
            View searchView = inflater.inflate(R.layout.oficina_search_layout, null);
            ((AppCompatActivity) getHostActivity()).getSupportActionBar().setCustomView(searchView);

            v = inflater.inflate(R.layout.fragment_toxo_map, container, false);
            mapView = v.findViewById(R.id.mapView);
            LinearLayout oficinasButton = v.findViewById(R.id.boton_oficinas);
            distancesList = v.findViewById(R.id.listaDistancias);

            searchField = searchView.findViewById(R.id.autoCompleteOficinas);
            // Starts hidden; setSearchMode(false) swaps it in for the search button.
            searchField.setVisibility(View.INVISIBLE);

            slidingPanel = v.findViewById(R.id.sliding_layout);
            // Overlayed so the panel draws over the map; it starts HIDDEN until an item is
            // selected.
            slidingPanel.setOverlayed(true);
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);

            changeRouteButton = v.findViewById(R.id.changeRouteButton);

            headerSwitcher = v.findViewById(R.id.header_switcher);

            mapRoot = v.findViewById(R.id.mapFragmentRoot);

            headerSwitcher = v.findViewById(R.id.header_switcher);

            backgroundImage = mapRoot.findViewById(R.id.background_image);

            infoContainer = v.findViewById(R.id.recycler_info_container);
            InfoWindowAdapter adapter = new InfoWindowAdapter();
            infoContainer.setAdapter(adapter);
            // InfoManager is given the sliding panel along with the activity.
            RecyclerView.LayoutManager llm = new InfoManager(getActivity(), slidingPanel);
            infoContainer.setLayoutManager(llm);

            searchButton = searchView.findViewById(R.id.searchButton);

            // Tapping the search button logs the event and switches to text-edit mode.
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CoreFacade.registerEvent(MapAnalyticsKeys.SCREEN_MANUAL_SEARCH);
                    setSearchMode(false);
                }
            });

            // Clearing the field returns to button mode, which also clears the text and hides the
            // keyboard.
            searchField.setOnClearListener(new ClearableAutoCompleteTextView.ClearListener() {
                @Override
                public void onClear() {
                    setSearchMode(true);
                }
            });

            // This row appears under the open dropdown. Tapping it closes the dropdown, removes
            // any route and panel, leaves search mode and animates to the user's position at zoom
            // 13.
            final LinearLayout searchElement = v.findViewById(R.id.fixedSearchElement);
            searchElement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchField.dismissDropDown();
                    clearRoute();
                    hidePanel();
                    setSearchMode(true);

                    LatLng posicion = new LatLng(getCurrentLocation().getLatitude(), getCurrentLocation().getLongitude());
                    moveCamera(posicion, true, 13.0F);
                }
            });

            // The row is shown or hidden with the dropdown, but only when a current location
            // exists.
            searchField.setOnShowHideDropDownListener(new DropDownListener() {
                @Override
                public void onShown() {
                    if (getCurrentLocation() != null) {
                        searchElement.setVisibility(View.VISIBLE);
                        searchElement.bringToFront();
                    }
                }

                @Override
                public void onDismissed() {
                    if (getCurrentLocation() != null) {
                        searchElement.setVisibility(View.GONE);
                    }
                }

            });

            // Three cases: location already known, or device location enabled, both call
            // enableLocation with the analytics flag TRUE or FALSE; with location off, a warning
            // event is logged and the location settings dialog opens.
            myPositionButton = v.findViewById(R.id.btnMiPosicion);
            myPositionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getCurrentLocation() != null) {
                        CoreFacade.registerEventDetailed(MapAnalyticsKeys.ACTION_MY_POSITION, "localizado", "TRUE");
                        enableLocation();
                    } else if (isLocationEnabled()) {
                        CoreFacade.registerEventDetailed(MapAnalyticsKeys.ACTION_MY_POSITION, "localizado", "FALSE");
                        enableLocation();
                    } else {
                        CoreFacade.registerEvent(MapAnalyticsKeys.SCREEN_POSITION_WARNING);
                        openLocationInfo();
                    }
                }
            });
            myPositionButton.setImageResource(R.drawable.btn_icon_posicion);

            mapInfoButton = v.findViewById(R.id.btnMapInfo);
            mapInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CoreFacade.registerEvent(MapAnalyticsKeys.ACTION_SETTINGS);
                    // MapConfigDialog receives this fragment as its controller, which exposes
                    // setMapType, getMapType, getZoomLevel and changeZoom.
                    openCenterInfo();
                }
            });

            distancesList.setVisibility(View.GONE);

            // Restauramos el estado del mapa desde su bundle propio
            Bundle mapViewSaveState = (savedInstanceState != null) ? savedInstanceState.getBundle("mapViewSaveState") : null;
            mapView.onCreate(mapViewSaveState);

            oficinasButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleDistancesList();
                }
            });

            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // setMap must come before initMap and setupMapCamera, which both read the map
                    // through getMap.
                    setMap(googleMap);
                    initMap();
                    // Tapping empty map closes the panel, with its route, and leaves search mode.
                    getMap().setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {
                            hidePanel();
                            setSearchMode(true);
                        }
                    });
                    // The panel is hidden before the camera is placed so no stale selection or
                    // route remains on a fresh map. An office that onResume restored (after a
                    // rotation) stays shown.
                    if (selectedItem == null) {
                        hidePanel();
                    }
                    setupMapCamera();
                }
            });

            // Restored centers are kept until setupMapCamera reloads them. Selection and panel
            // flags are applied in onResume.
            if (savedInstanceState != null) {
                items = savedInstanceState.getParcelableArrayList(centersKey);
                selectedItem = savedInstanceState.getParcelable(showingItemKey);
                setPanelAnchored(savedInstanceState.getBoolean(panelAnchoredKey, false));
                setPanelExpanded(savedInstanceState.getBoolean(panelExpandedKey, false));
            }

        } else {
            // Placeholder path: the activate button is hidden and only the "Play services not
            // available" text is shown.
            setServicesAvailable(false);
            v = inflater.inflate(R.layout.fragment_toxo_map_empty, null);
            Button btnActivate = v.findViewById(R.id.btnActivarLoc);
            btnActivate.setVisibility(View.GONE);
            TextView helpText = v.findViewById(R.id.text_help);
            helpText.setText(getHostActivity().getResources().getString(R.string.google_play_no_disponible));
        }

        return v;
    }

    /**
     * Does nothing until the map exists. animate selects between an animated and an instant camera
     * move.
     */
    private void moveCamera(final LatLng position, boolean animate, float zoom) {
        if (getMap() != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(position, zoom);
            if (!animate) {
                getMap().moveCamera(cameraUpdate);
            } else {
                getMap().animateCamera(cameraUpdate);
            }
        }
    }

    private void zoomToCurrentLocation() {
        // Hiding the panel first drops any selection and route before the camera moves to the user
        // at zoom 13.
        hidePanel();
        moveToCurrentLocation(13);
    }

    /**
     * Shows or moves the user marker and animates to it at the given zoom. LocationHelper is
     * disconnected whenever the map exists, even with no location, so updates end after the first
     * fix handled here.
     */
    private void moveToCurrentLocation(int zoom) {
        if (getMap() != null) {
            Location currentLocation = getCurrentLocation();
            if (currentLocation != null) {
                LatLng miPosicion = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                showMyPositionMarker(miPosicion);
                moveCamera(miPosicion, true, zoom);
            }
            LocationHelper.getInstance().disconnect();
        }
    }

    public void showMyPositionMarker(LatLng position) {
        // Only the first call creates the marker. Later calls move it to the given position.
        if (myPositionMarker == null) {
            String title = getString(R.string.toxo_maps_my_pos_title);
            String snippet = getString(R.string.toxo_maps_my_pos_snippet);

            MarkerOptions markerOptions = new MarkerOptions()
                    .position(position)
                    .title(title)
                    .snippet(snippet)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_mapa_posicion_actual_pressed));

            myPositionMarker = getMap().addMarker(markerOptions);
            // The info window is opened only when the marker is first created.
            myPositionMarker.showInfoWindow();
        } else {
            myPositionMarker.setPosition(position);
        }
    }

    /**
     * Brings back the floating buttons that hidePanel keeps hidden while the list is visible.
     */
    private void hideDistancesList() {
        distancesList.setVisibility(View.GONE);
        myPositionButton.setVisibility(View.VISIBLE);
        mapInfoButton.setVisibility(View.VISIBLE);
    }

    private void showDistancesList() {
        // The list is made visible before hidePanel runs, so hidePanel sees it and keeps the
        // floating buttons hidden.
        distancesList.setVisibility(View.VISIBLE);
        hidePanel();
        if (getCurrentLocation() == null) {
            CoreFacade.registerEventDetailed(MapAnalyticsKeys.SCREEN_LIST, "localizado", "FALSE");
        } else {
            CoreFacade.registerEventDetailed(MapAnalyticsKeys.SCREEN_LIST, "localizado", "TRUE");
        }
    }

    private void toggleDistancesList() {
        if (distancesList.getVisibility() == View.VISIBLE) {
            hideDistancesList();
        } else {
            showDistancesList();
        }
    }

    /**
     * Errors during setup are logged, not thrown. The map type is recorded as normal without
     * calling setMapType, since a new GoogleMap already uses the normal type.
     */
    private void initMap() {
        try {
            MapsInitializer.initialize(getHostActivity());
            getMap().getUiSettings().setZoomControlsEnabled(false);
            setCurrentMapType(MAP_TYPE_NORMAL);
        } catch (Exception e) {
            DebugLog.warnWithTrace(TAG, "initMap()", e);
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        DebugLog.debugWithTag(TAG, "onLocationChanged [ " + location + " ]");
        // Updates that arrive after the activity is gone or finishing are ignored.
        if (getActivity() != null && !getActivity().isFinishing()) {
            setCurrentLocation(location);
            // This hides the panel, so a new fix clears the current selection and route.
            zoomToCurrentLocation();
            if (getItems() != null) {
                // Each item receives the user's location through setLocation before the list is
                // re-sorted nearest-first.
                updateDistances(location, getItems());
                Collections.sort(getItems(), new OficinaDistanceComparator(getCurrentLocation()));
            }
        }
    }

    /**
     * Does nothing for a null list; otherwise passes the given location to every item.
     */
    private void updateDistances(Location destination, List<OficinaClusterItem> items) {
        if (items != null) {
            for (OficinaClusterItem item : items) {
                item.setLocation(destination);
            }
        }
    }

    @Override
    public void onOficinasLoaded(List<CentroSQLVO> centers) {
        DebugLog.debugWithTag(TAG, "procesarCajeros");

        // Inicializamos manager y renderer
        ClusterManager centerClusterManager = new ClusterManager(getHostActivity(), getMap());
        centerClusterManager.setRenderer(new OficinaClusterRenderer(getHostActivity(), getMap(), centerClusterManager));

        // Asignamos el listener
        getMap().setOnMarkerClickListener(centerClusterManager);

        markerHelper = new ClusterCameraListener<>(this, getMap(), centerClusterManager);

        // Item clicks go through onItemSelected; returning false leaves the click not consumed.
        centerClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener() {
            @Override
            public boolean onClusterItemClick(ClusterItem clusterItem) {
                return handleClusterItemClick((OficinaClusterItem) clusterItem);
            }

            public boolean handleClusterItemClick(OficinaClusterItem item) {
                onItemSelected(item);
                return false;
            }
        });

        // Recorremos lista de cajeros y añadimos
        OficinaClusterItem oficinaPendiente = null;
        // One item per center is built with the current location. The pending destination is
        // matched ignoring case, and the first match is kept and clears pendingDestination.
        ArrayList<OficinaClusterItem> array = new ArrayList<>();
        if (centers != null) {
            for (CentroSQLVO center : centers) {
                OficinaClusterItem item = new OficinaClusterItem(center, getCurrentLocation());
                array.add(item);

                // Si el centro es el destino pendiente lo guardamos para mostrarlo tras la carga
                if ((pendingDestination != null) && (pendingDestination.equalsIgnoreCase(center.getCode()))) {
                    oficinaPendiente = item;
                    pendingDestination = null;
                }
            }
        }

        // Guardamos la lista de centros
        setItems(array);

        // Ordenamos por distancia y actualizamos los adaptadores de los widgets
        if (getItems() != null && getCurrentLocation() != null) {
            Collections.sort(getItems(), new OficinaDistanceComparator(getCurrentLocation()));
        } else {
            searchField.setDropDownAnchor(R.id.searchAnchor);
        }

        // The list adapter gets this fragment as well as the items, as its route back for
        // selections.
        OficinaListAdapter adapter = new OficinaListAdapter(getHostActivity(), this, getItems());
        distancesList.setAdapter(adapter);

        // A search pick hides the keyboard, then goes through the same selection path as a marker
        // tap.
        searchField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                OficinaClusterItem selected = (OficinaClusterItem) adapterView.getAdapter().getItem(position);
                InputMethodManager imm = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                onItemSelected(selected);
            }
        });

        // After sorting, item 0 is the nearest center, so the camera frames the user and that
        // center. With view sides 1080 by 1920, the padding is 270 pixels.
        if (getCurrentLocation() != null && getItems() != null && getItems().size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            OficinaClusterItem mas_cercano = getItems().get(0);
            builder.include(new LatLng(getCurrentLocation().getLatitude(), getCurrentLocation().getLongitude()));
            builder.include(mas_cercano.getPosition());
            LatLngBounds bounds = builder.build();
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, getCameraPadding());
            getMap().animateCamera(cu);
        }

        OficinaSearchAdapter addressAdapter = new OficinaSearchAdapter(getHostActivity(), getItems());
        searchField.setAdapter(addressAdapter);

        // Forzamos la primera carga de marcadores
        markerHelper.onCameraChange(null);

        // Si tenemos oficina pendiente la mostramos como si se hubiera pulsado
        if (oficinaPendiente != null) {
            // The pending office is opened last, once markerHelper and the adapters exist, because
            // drawRoute needs them.
            onItemSelected(oficinaPendiente);
        }
    }

    private void enableLocation() {
        // If neither fine nor coarse permission is granted, a toast is shown and the button
        // disabled. With either granted and location enabled, this fragment registers and
        // connects; with location disabled, nothing changes.
        if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getHostActivity(), "Servicios de ubicacion no habilitados", Toast.LENGTH_SHORT).show();
            myPositionButton.setEnabled(false);
        } else if (isLocationEnabled()) {
            LocationHelper.getInstance().addListener(this);
            LocationHelper.getInstance().connect(getActivity());
            myPositionButton.setEnabled(true);
        }
    }

    private void selectItem(OficinaClusterItem item) {
        // A new OficinaDetailPanel is made for each selection and bound to the item; the field
        // keeps the choice for saving and restore.
        selectedItem = item;
        OficinaDetailPanel oficinaDetailPanel = new OficinaDetailPanel(this);
        oficinaDetailPanel.bindOficina(item);
    }

    public boolean isLocationEnabled() {
        return MapUtils.isLocationEnabled(getHostActivity());
    }

    // ************************************************************************** //
    // ********************************* GETTERS Y SETTERS *********************** //
    // ************************************************************************** //

    public Location getCurrentLocation() {
        // Null when no location argument was given and no fix has arrived yet.
        return currentLocation;
    }

    public void setCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
    }

    public GoogleMap getMap() {
        return map;
    }

    public void setMap(GoogleMap map) {
        this.map = map;
    }

    // ************************************************************************** //
    // *********************** SELECCION DE ITEM **************************** //
    // ************************************************************************** //

    @Override
    public void onItemSelected(OficinaClusterItem item) {

        // Without a location, this centers the item at zoom 15 and shows its panel. With one, it
        // selects the item and needs both modes: the driving result is kept in the item's return
        // route and the walking one in its route, and cached results are applied directly instead
        // of being requested again.
        DebugLog.debugWithTag(TAG, "mostrarLocalizacion [ " + item.getTitle() + " ] [ " + item.getDistance() + " ]");

        setSearchMode(true);
        hideDistancesList();
        if (getCurrentLocation() != null) {

            selectItem(item);

            Location destination = new Location(item.getTitle());
            destination.setLatitude(item.getPosition().latitude);
            destination.setLongitude(item.getPosition().longitude);
            destinationLocation = destination;

            // Lanzamos llamadas para mostrar la ruta hasta el centro tanto de coche como andando

            if (item.getReturnRoute() == null) {
                findDirections(getCurrentLocation(), destination, "driving", item);
            } else {
                handleRouteResult(item.getReturnRoute(), item);
            }

            if (item.getRoute() == null) {
                findDirections(getCurrentLocation(), destination, "walking", item);
            } else {
                handleRouteResult(item.getRoute(), item);
            }
        } else {
            moveCamera(new LatLng(item.getPosition().latitude, item.getPosition().longitude), true, 15.0F);
            selectItem(item);
        }
    }

    /**
     * Ignored once the host is gone or finishing. Walking results are only stored. Driving results
     * are stored, drawn and set the transport mode to driving. Either way the route durations are
     * bound again, so the panel refreshes after each mode arrives.
     */
    public void handleRouteResult(MapRouteResult result, OficinaClusterItem centerItem) {
        if (getHostActivity() != null && !getHostActivity().isFinishing()) {
            if (result.getMode().compareToIgnoreCase("walking") == 0) {
                centerItem.setRoute(result);
            } else if (result.getMode().compareToIgnoreCase("driving") == 0) {
                centerItem.setReturnRoute(result);
                drawRoute(centerItem.getReturnRoute(), centerItem);
                setTransportMode(drivingMode);
            }

            OficinaDetailPanel oficinaDetailPanel = new OficinaDetailPanel(this);
            oficinaDetailPanel.bindRouteDurations(centerItem);
        }
    }

    public void drawRoute(MapRouteResult result, OficinaClusterItem item) {

        // clearRoute runs first and turns filtering off; filtering is then turned back on with
        // only this item, so the destination is the only marker left.
        clearRoute();

        // Dejamos un filtrado para que solo aparezca el destino
        markerHelper.setFiltering(true);
        markerHelper.clearClusterItems();
        markerHelper.addClusterItem(item);
        markerHelper.onCameraChange(null);

        // Pintamos la ruta y centra la cámara
        if (result != null) {

            // Analytics
            Hashtable params = new Hashtable();
            // Any mode other than "driving" (ignoring case) is reported as walking.
            if (result.getMode().compareToIgnoreCase("driving") == 0) {
                params.put("tipo_de_ruta", "COCHE");
            } else {
                params.put("tipo_de_ruta", "ANDANDO");
            }
            params.put("codigo_oficina_cajero", item.getOffice().getCode());
            CoreFacade.registerEventWithParams(MapAnalyticsKeys.SCREEN_DETAIL, params);

            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            ArrayList<LatLng> points = result.getPoints();
            int color = getResources().getColor(R.color.toxo_positive);
            PolylineOptions routeOptions = new PolylineOptions().width(10.0f).color(color);
            for (LatLng currentPoint : points) {
                routeOptions.add(currentPoint);
                builder.include(currentPoint);
            }
            routePolyline = getMap().addPolyline(routeOptions);

            // Bounds cover every route point plus both ends, animated with the same padding as
            // getCameraPadding.
            if (destinationLocation != null) {
                LatLng currentLatLng = new LatLng(getCurrentLocation().getLatitude(), getCurrentLocation().getLongitude());
                LatLng destinationLatLng = new LatLng(destinationLocation.getLatitude(), destinationLocation.getLongitude());
                builder.include(currentLatLng);
                builder.include(destinationLatLng);
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), getCameraPadding());
                getMap().animateCamera(cu);
            }
        }
    }

    /**
     * Builds the request parameters from both coordinates and the mode name ("driving" or
     * "walking"), then runs a RouteTask that is given this fragment and the item.
     */
    public void findDirections(Location myPosition, Location destinationMarker, String mode, OficinaClusterItem item) {
        DebugLog.debugWithTag(TAG, "findDirections " + item.getTitle() + " " + mode);
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_current_lat", String.valueOf(myPosition.getLatitude()));
        map.put("user_current_long", String.valueOf(myPosition.getLongitude()));
        map.put("destination_lat", String.valueOf(destinationMarker.getLatitude()));
        map.put("destination_long", String.valueOf(destinationMarker.getLongitude()));
        map.put("directions_mode", mode);

        RouteTask task = new RouteTask(this, item);
        task.execute(map);
    }

    public ArrayList<OficinaClusterItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<OficinaClusterItem> items) {
        this.items = items;
    }

    public boolean isServicesAvailable() {
        return servicesAvailable;
    }

    public void setServicesAvailable(boolean servicesAvailable) {
        this.servicesAvailable = servicesAvailable;
    }

    /**
     * true returns to button mode: clears and hides the field, restores corporate colors and hides
     * the keyboard. false opens text editing: shows and focuses the field, switches to white
     * colors, closes the list and forces the keyboard up.
     */
    private void setSearchMode(boolean disableTextEdit) {
        InputMethodManager imm = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (disableTextEdit) {
            searchField.setText("");
            searchField.setVisibility(View.INVISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            setStatusBarColor(R.color.toxo_corporate);
            setToolbarIconColor(R.color.white);
            imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        } else {
            searchButton.setVisibility(View.GONE);
            searchField.setVisibility(View.VISIBLE);
            searchField.requestFocus();
            setStatusBarColor(R.color.white);
            setToolbarIconColor(R.color.toxo_disabled);
            hideDistancesList();
            imm.showSoftInput(searchField, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Closes one layer per call, in order: list, search field, panel. It returns false after
     * closing something and true when there is nothing left. For example, with the list open and a
     * panel showing, three presses return false, false, true.
     */
    public boolean handleBack() {
        boolean backHandled = false;
        if (!isServicesAvailable()) {
            // without Play services there is only the "not available" text: nothing to close
            backHandled = true;
        } else if (distancesList.getVisibility() == View.VISIBLE) {
            hideDistancesList();
        } else if (searchField.getVisibility() == View.VISIBLE) {
            setSearchMode(true);
        } else if (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.HIDDEN) {
            hidePanel();
        } else {
            backHandled = true;
        }
        return backHandled;
    }

    /**
     * Aplica el tipo de mapa solicitado
     *
     * @param mapType El tipo de mapa que se debe aplicar.
     */
    @Override
    public void setMapType(int mapType) {
        // Unknown codes are ignored and leave the current type recorded.
        if (mapType == MAP_TYPE_HYBRID) {
            getMap().setMapType(GoogleMap.MAP_TYPE_HYBRID);
            setCurrentMapType(mapType);
        } else if (mapType == MAP_TYPE_NORMAL) {
            getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
            setCurrentMapType(mapType);
        } else if (mapType == MAP_TYPE_SATELLITE) {
            getMap().setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            setCurrentMapType(mapType);
        }
    }

    /**
     * Pliega el panel y oculta los botones flotantes.
     *
     * @param motionStatus Estado de movimiento del panel, solo se registra en el log
     */
    public void onPanelSlideState(int motionStatus) {
        // motionStatus is only logged; the panel is collapsed and both floating buttons hidden.
        DebugLog.debugWithTag(TAG, "slideActive [ " + motionStatus + " ]");
        collapsePanel();

        myPositionButton.setVisibility(View.GONE);
        mapInfoButton.setVisibility(View.GONE);
    }

    public void collapsePanel() {
        DebugLog.debugWithTag(TAG, "slideActive");

        // The transparent color goes to the toolbar background through setStatusBarColor, and
        // showFullMap shows the support action bar again.
        setStatusBarColor(android.R.color.transparent);

        showFullMap();

        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }


    /**
     * Indica al panel que se debe ocultar
     */
    public void hidePanel() {
        // Hiding also clears the route, drops the selection and hides the support action bar
        // through hideLocationButton. Floating buttons reappear only while the distance list is
        // not visible.
        DebugLog.debugWithTag(TAG, "slideInactive");

        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        slidingPanel.invalidate();
        slidingPanel.requestLayout();

        clearRoute();
        selectedItem = null;
        setStatusBarColor(R.color.toxo_corporate);

        hideLocationButton();

        boolean shouldShowButtons = false;
        if (distancesList.getVisibility() != View.VISIBLE) {
            shouldShowButtons = true;
        }
        myPositionButton.setVisibility(shouldShowButtons ? View.VISIBLE : View.GONE);
        mapInfoButton.setVisibility(shouldShowButtons ? View.VISIBLE : View.GONE);

    }

    /**
     * Indica al panel que se debe anclar
     */
    public void anchorPanel() {
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
    }

    /**
     * Indica al panel que se debe expandir por completo
     */
    public void expandPanel() {
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    /**
     * Returns the current map type code, 1 to 3, recorded by setMapType or initMap.
     */
    @Override
    public int getMapType() {
        return currentMapType;
    }

    public void setCurrentMapType(int currentMapType) {
        this.currentMapType = currentMapType;
    }

    public int getTransportMode() {
        return transportMode;
    }

    public void setTransportMode(int transportMode) {
        this.transportMode = transportMode;
    }

    private void openCenterInfo() {
        MapConfigDialog centerDialog = new MapConfigDialog(getHostActivity(), this);
        centerDialog.show();
    }

    /**
     * Reads the camera zoom, so the map must already exist.
     */
    @Override
    public float getZoomLevel() {
        return getMap().getCameraPosition().zoom;
    }

    @Override
    public void changeZoom(int zoom) {
        // Reuses moveToCurrentLocation, which moves only when a location is known and also
        // disconnects LocationHelper.
        DebugLog.debugWithTag(TAG, "cambiarZoom [ " + zoom + " ]");
        moveToCurrentLocation(zoom);
    }

    private void openLocationInfo() {
        LocationSettingsDialog locationDialog = new LocationSettingsDialog(getHostActivity());
        locationDialog.show();
    }

    public Activity getHostActivity() {
        return hostActivity;
    }

    public void setHostActivity(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    public void showSupportActionBar() {
        if (getHostActivity() != null && (getHostActivity() instanceof AppCompatActivity)) {
            ((AppCompatActivity) getHostActivity()).getSupportActionBar().show();
        }
    }

    public void hideSupportActionBar() {
        if (getHostActivity() != null && (getHostActivity() instanceof AppCompatActivity)) {
            ((AppCompatActivity) getHostActivity()).getSupportActionBar().hide();
        }
    }

    private void clearRoute() {
        if (routePolyline != null) {
            routePolyline.remove();
            routePolyline = null;
        }

        if (markerHelper != null) {
            markerHelper.setFiltering(false);
            markerHelper.onCameraChange(null);
        }
    }

    public boolean isPanelAnchored() {
        return panelAnchored;
    }

    public void setPanelAnchored(boolean panelAnchored) {
        this.panelAnchored = panelAnchored;
    }

    public boolean isPanelExpanded() {
        return panelExpanded;
    }

    public void setPanelExpanded(boolean panelExpanded) {
        this.panelExpanded = panelExpanded;
    }

    // ************************************************************************** //
    // ******************************* PANEL LAYOUT VIEW *********************** //
    // ************************************************************************** //

    public int getCameraPadding() {
        // A quarter of the shorter view side, or 0 before the view exists. For example, 720 by
        // 1280 gives 180.
        int padding = 0;
        if (getView() != null) {
            padding = (int) (Math.min(getView().getHeight(), getView().getWidth()) * 0.25);
        }
        DebugLog.info("MAPAS", "El padding es " + padding);
        return padding;
    }

    @Override
    public void setMapOffset(float offset) {
        // The background image follows the panel by vertical translation.
        ViewCompat.setTranslationY(backgroundImage, offset);
    }

    @Override
    public void setPanelTop(int position) {
        // Movemos la imagen de fondo si no esta ya en la posicion indicada
        if (backgroundImage.getY() != position) {
            ViewCompat.setY(backgroundImage, (float) position);
        }
    }

    @Override
    public float getMapOffset() {
        return ViewCompat.getTranslationY(backgroundImage);
    }

    /**
     * The app-bar callbacks switch the background image: hiding the app bar shows the image, and
     * showing the app bar hides it.
     */
    @Override
    public void hideAppBar() {
        backgroundImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAppBar() {
        backgroundImage.setVisibility(View.GONE);
    }

    /**
     * The marker callbacks switch the change-route button the other way: hideMarker shows it, and
     * showMarker hides it.
     */
    @Override
    public void hideMarker() {
        changeRouteButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMarker() {
        changeRouteButton.setVisibility(View.GONE);
    }

    @Override
    public void setCardTop(int pos) {
        // Centramos el botón en la posición indicada
        ViewCompat.setTranslationY(changeRouteButton, (float) (pos - changeRouteButton.getHeight() / 2));
    }

    @Override
    public void hideLocationButton() {
        // Ocultamos la barra de acciones
        hideSupportActionBar();
    }

    @Override
    public void showFullMap() {
        // Mostramos la barra de acciones
        showSupportActionBar();
    }

    @Override
    public void setMapDragEnabled(boolean dragEnabled) {

        // The label is taken from whichever header child is shown: child 0 uses nombreLabel, any
        // other uses sliding_nombreLabel. It becomes the action bar title only while dragging is
        // enabled; otherwise the title is empty.
        TextView nombreLabelTextView = headerSwitcher.getCurrentView().findViewById(
                headerSwitcher.getDisplayedChild() == 0 ?
                        R.id.nombreLabel : R.id.sliding_nombreLabel);

        // Establecemos el título
        if (getHostActivity() != null && (getHostActivity() instanceof AppCompatActivity)) {
            ((AppCompatActivity) getHostActivity()).getSupportActionBar().setTitle(dragEnabled ? nombreLabelTextView.getText().toString() : "");
        }
    }

    @Override
    public void hideFullMap() {
        // Volvemos a la primera cabecera
        if (headerSwitcher.getDisplayedChild() != 0) {
            headerSwitcher.showPrevious();
        }
    }

    @Override
    public void showMapHeader() {
        // Pasamos a la segunda cabecera
        if (headerSwitcher.getDisplayedChild() != 1) {
            headerSwitcher.showNext();
        }
    }

    public void updateChangeRouteButton(boolean isExpanded) {
        // El color del layout - FAB
        int vpc = isExpanded ? android.R.color.white : R.color.toxo_positive;
        changeRouteButton.setBackgroundTintList(ColorStateList.valueOf(getColorValue(vpc)));

        // La imagen interior
        int pa = 0;
        // Driving gives the car icon, blue when expanded and white otherwise. Walking gives the
        // pedestrian icon in the same way. Any other mode falls back to pa.
        int peat = getTransportMode() == walkingMode ? (isExpanded) ? R.drawable.icon_peaton : R.drawable.icon_peaton_blanco : pa;
        int caar = getTransportMode() == drivingMode ? (isExpanded) ? R.drawable.icon_coche_azul : R.drawable.icon_coche_blanco : peat;

        Drawable image = getDrawableResource(caar);
        changeRouteButton.setImageDrawable(image);
    }

    private Drawable getDrawableResource(int caar) {
        return getResources().getDrawable(caar);
    }

    // ************************************************************************** //
    // ***************************** STATUS BAR ********************************* //
    // ************************************************************************** //

    @Override
    public void setStatusBarColor(int color) {

        // Takes a color resource ID, resolves it and paints the toolbar background with it.
        // Nothing happens without a support action bar.
        if (!hasActionBar()) return;

        int statusColor = getColorValue(color);

        // Aplicamos el color al toolbar
        setToolbarBackground(statusColor);
    }

    public void setToolbarIconColor(int color) {

        // Tints the back arrow with the given color resource using SRC_ATOP, then installs it as
        // the home-as-up indicator.
        if (!hasActionBar()) return;

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back);
        upArrow.setColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(upArrow);
    }

    // Establece el color de fondo
    private void setToolbarBackground(int background) {
        ColorDrawable colorDrawable = new ColorDrawable(background);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(colorDrawable);
    }

    /**
     * True only for an AppCompatActivity host that has a support action bar; the toolbar color
     * methods check it first.
     */
    private boolean hasActionBar() {
        return getActivity() instanceof AppCompatActivity && ((AppCompatActivity) getActivity()).getSupportActionBar() != null;
    }

    /**
     * Resolves a color resource ID to its color value.
     */
    private int getColorValue(int color) {
        return getResources().getColor(color);
    }

    // ************************************************************************** //
    // ******************************* WINDOW LISTENER ************************* //
    // ************************************************************************** //

    @Override
    public void onMapDraggingChanged(boolean isDragging) {
        // Each drag start replaces the previous slide listener with a new one. Ending a drag
        // leaves the current one in place.
        if (isDragging) {
            if (panelSlideListener != null) {
                slidingPanel.removePanelSlideListener(panelSlideListener);
            }
            panelSlideListener = new MapPanelSlideListener(this, slidingPanel, ActionBarUtils.getActionBarSize(getActivity()));
            slidingPanel.addPanelSlideListener(panelSlideListener);
        }
    }

    // ************************************************************************** //
    // ***************************** GETTERS / SETTERS PANEL ******************** //
    // ************************************************************************** //

    public SlidingUpPanelLayout.PanelState getPanelState() {
        // Reads the live panel state; the panel exists only when Play services were available.
        return slidingPanel.getPanelState();
    }
}
