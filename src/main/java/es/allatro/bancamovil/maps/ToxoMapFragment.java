/*
 * Shows bank offices on a Google map with clustering, a distance-sorted list, a search field in
 * the action bar and a sliding detail panel with driving and walking routes. When the map becomes
 * ready it centres on the user or on a fallback point, then loads the offices through
 * OficinasLoader; onOficinasLoaded builds the cluster manager, list and search adapters from them.
 * Choosing an office from a marker, the list or the search goes through onOficinaClicked, which
 * shows details and requests or reuses cached routes; route results come back through
 * onRouteResult and are drawn on the map. The fragment keeps the loaded items, the shown office
 * and the panel flags across recreation, and it must forward lifecycle calls to the MapView.
 * Without Google Play services it shows only a "not available" layout, and mapReady stays false so
 * that map-dependent paths are skipped.
 */
package es.allatro.bancamovil.maps;

import android.app.Activity;
import android.content.Context;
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

import com.pelsanix.vo.CentroSQLVO;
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
import com.google.maps.android.clustering.ClusterManager;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import app.geo.GeoPoint;
import app.log.DebugLog;
import app.map.listener.OficinaClusterListener;
import app.map.util.ActionBarUtils;
import app.map.util.MapUtils;
import app.maps.helpers.LocationHelper;
import app.maps.helpers.OficinaDetailHelper;
import app.panel.PanelPositionListener;
import app.panel.PanelSlideHandler;
import app.panel.PanelVisibilityListener;
import app.panel.callback.MapPanelCallbacks;
import adapters.InfoWindowAdapter;
import adapters.OfficeListAdapter;
import adapters.OfficeSearchAdapter;
import dialogs.LocationPromptDialog;
import dialogs.MapConfigDialog;
import office.callback.OficinasCallback;
import office.data.OficinasLoader;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.maps.manager.InfoManager;
import es.allatro.bancamovil.maps.rutas.MapRouteResult;
import es.allatro.bancamovil.maps.rutas.RouteTask;
import es.allatro.bancamovil.widgets.ClearableAutoCompleteTextView;
import es.allatro.bancamovil.widgets.ToxoActionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the location listener, the office-load callback and the cluster, panel and config-dialog
 * callback target, so all of these collaborators report back into this one fragment and share its
 * fields.
 */
public class ToxoMapFragment extends Fragment implements LocationListener, OficinasCallback, OficinaClusterListener, PanelVisibilityListener, PanelPositionListener, MapPanelCallbacks {

    /**
     * Tag used by every DebugLog call in this fragment.
     */
    public static String LOG_TAG = ToxoMapFragment.class.getSimpleName();
    /**
     * Bundle key for the office whose details were shown when state was saved.
     */
    public static String SHOWING_ITEM_KEY = "ShowingItem";
    /**
     * Bundle key for the loaded office list, so a recreated fragment keeps its items.
     */
    public static String CENTERS_LIST_KEY = "CentersList";
    public static String PANEL_ANCHORED_KEY = "PanelAnchored";
    public static String PANEL_EXPANDED_KEY = "PanelExpanded";

    /**
     * Option codes used by the config dialog and onTopChanged; they are stored in mapType, not
     * passed to GoogleMap directly.
     */
    public static int MAP_TYPE_NORMAL = 1;
    public static int MAP_TYPE_TERRAIN = 2;
    public static int MAP_TYPE_SATELLITE = 3;

    static {
        // Lets AppCompat load vector drawables from resources; it runs once when the class loads,
        // before any view is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Null until getMapAsync delivers the map, so methods called earlier must check getMap().
     */
    private GoogleMap googleMap;
    private SlidingUpPanelLayout slidingPanel;
    private PanelSlideHandler panelSlideHandler;
    private ImageView backgroundImage;

    private Activity activity;

    /**
     * Created on the first location fix and moved on later ones, never recreated.
     */
    private Marker myPositionMarker;

    private ListView distanceList;

    /**
     * Travel-mode codes compared by setScrollEnabled to pick the route button icon.
     */
    public int WALKING_MODE = 1;
    public int DRIVING_MODE = 2;

    private ClearableAutoCompleteTextView searchField;
    private ImageButton searchButton;

    /**
     * True once onCreateView takes the Play services path; it marks that the map views exist, not
     * that the GoogleMap has arrived.
     */
    private boolean mapReady = false;
    /**
     * Fallback camera centre, used at zoom 4 when no location is known.
     */
    private LatLng defaultCenter = new LatLng(40.208500, -3.713000);
    /**
     * Offices built in onOficinasLoaded or restored from saved state; null until one of these
     * happens.
     */
    private ArrayList<OficinaClusterItem> items;
    private Location currentLocation;
    /**
     * Office code from the arguments to open once the offices load; cleared when it matches so it
     * is opened only once.
     */
    private String pendingDestination;
    private int travelMode = DRIVING_MODE;
    private int mapType;
    private OficinaCameraListener clusterCameraHandler;
    private FloatingActionButton myPositionButton, mapInfoButton;
    /**
     * Office whose details are shown; hidePanel clears it and onSaveInstanceState saves it.
     */
    private OficinaClusterItem actualItem;
    private boolean panelAnchored, panelExpanded;
    private RecyclerView infoContainer;
    private Polyline routePolyline = null;
    private Location destinationLocation;
    private ViewSwitcher headerSwitcher;
    private RelativeLayout mapRoot;

    private MapView mapView;


    public ToxoMapFragment() {
    }

    /**
     * Builds the fragment with its start position and an optional office code to open;
     * onCreateView reads both back from the arguments.
     */
    public static ToxoMapFragment newInstance(GeoPoint location, String destination) {
        Bundle args = new Bundle();

        args.putSerializable("location", location);
        if (destination != null) {
            args.putString("destination", destination);
        }

        ToxoMapFragment fragment = new ToxoMapFragment();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the host so getHostActivity can be used for dialogs, services and resources.
        setActivity(getActivity());

    }

    @Override
    public void onStart() {
        super.onStart();

        DebugLog.debugWithTag(LOG_TAG, "onStart");
        // Only a MapActivity host gets this fragment as its focus listener; other hosts are left
        // alone.
        if (getActivity() instanceof MapActivity) {
            ((MapActivity) getActivity()).setFocusListener(this);
        }
    }

    /**
     * Centres on the known location, or on defaultCenter at zoom 4, then loads the offices so the
     * markers, list and search are built for this map.
     */
    private void refreshMapData() {

        // Skipped without Play services, where none of the map views exist.
        if (isMapReady()) {
            if (getCurrentLocation() != null) {

                centerOnLocation();

            } else {

                moveCamera(defaultCenter, false, 4);

            }

            // Offices are loaded after the camera is set, so onOficinasLoaded can refit the camera
            // once items exist.
            loadCenters();
        }
    }

    public void loadCenters() {

        // The loader reports back through onOficinasLoaded on this fragment.
        new OficinasLoader(getActivity(), this).loadOficinas();

    }

    @Override
    public void onStop() {

        DebugLog.debugWithTag(LOG_TAG, "onStop");

        // Stops location updates while not visible; the myPositionButton must be pressed again to
        // reconnect.
        LocationHelper.getInstance().removeListener(this);
        LocationHelper.getInstance().disconnect();

        super.onStop();
    }

    @Override
    public void onResume() {
        DebugLog.debugWithTag(LOG_TAG, "onResume");

        // MapView needs its lifecycle calls forwarded; null when Play services are unavailable.
        if (mapView != null) {
            mapView.onResume();
        }

        super.onResume();

        // Location services may have been turned on while away; enableLocation disabled the
        // button when they were off.
        if (myPositionButton != null && isLocationEnabled()) {
            myPositionButton.setEnabled(true);
        }

        // After recreation the restored actualItem is matched against the items by office code,
        // case-insensitive, and its details are shown again.
        if (actualItem != null) {

            DebugLog.debugWithTag(LOG_TAG, "onResume - Tenemos que mostrar los datos del centro " + actualItem.getTitle());

            for (OficinaClusterItem item : getItems()) {
                if (item.getOffice().getCode().equalsIgnoreCase(actualItem.getOffice().getCode())) {

                    showDetails(item);

                }
            }

            // Anchored wins over expanded when both flags were saved as true.
            if (isPanelAnchored()) {

                DebugLog.debugWithTag(LOG_TAG, "onResume - Panel anchored");
                anchorPanel();

            } else if (isPanelExpanded()) {

                DebugLog.debugWithTag(LOG_TAG, "onResume - Panel on top");
                expandPanel();

            }
        } else if (isMapReady()) {
            // hidePanel also clears any route and resets the bar colour. Without Play services
            // there is no panel, only the "not available" text.
            hidePanel();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        DebugLog.debugWithTag(LOG_TAG, "onDestroy");

        if (mapView != null) {
            mapView.onDestroy();
        }

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        DebugLog.debugWithTag(LOG_TAG, "onLowMemory");

        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        DebugLog.debugWithTag(LOG_TAG, "onSaveInstanceState");

        // The map view's state goes into its own bundle, stored under "mapViewSaveState" and read
        // back in onCreateView.
        Bundle mapViewSaveState = new Bundle(outState);

        if (mapView != null) {
            mapView.onSaveInstanceState(mapViewSaveState);
            outState.putBundle("mapViewSaveState", mapViewSaveState);
        }


        super.onSaveInstanceState(outState);

        // Panel flags are saved only while an office is shown, so a restore without an item leaves
        // them false.
        if (items != null) {
            outState.putParcelableArrayList(CENTERS_LIST_KEY, items);
        }

        if (actualItem != null) {
            DebugLog.debugWithTag(LOG_TAG, "onSaveInstanceState - Saving actualItem " + actualItem.getTitle());

            outState.putParcelable(SHOWING_ITEM_KEY, actualItem);
            outState.putBoolean(PANEL_ANCHORED_KEY, isPanelAnchored());
            outState.putBoolean(PANEL_EXPANDED_KEY, isPanelExpanded());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugLog.debugWithTag(LOG_TAG, "onPause");
        if (mapView != null) {
            mapView.onPause();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        DebugLog.debugWithTag(LOG_TAG, "onCreateView");

        // Both branches return a view; the empty one holds only the help text, with its activate
        // button hidden.
        if (App.isGooglePlayAvailable()) {

            if (getArguments() != null) {

                GeoPoint geoPoint = (GeoPoint) getArguments().getSerializable("location");

                // The start position becomes a Location under the provider name "init"; the
                // destination is read only when a position was given.
                if (geoPoint != null) {

                    Location myLocation = new Location("init");
                    myLocation.setLatitude(geoPoint.getLatitude());
                    myLocation.setLongitude(geoPoint.getLongitude());
                    setCurrentLocation(myLocation);

                    if (getArguments().containsKey("destination")) {

                        pendingDestination = getArguments().getString("destination");

                    }

                } else {
                    setCurrentLocation((Location) null);
                }
            }

            // Set before any view work so refreshMapData and handleBack can tell the full map UI
            // exists.
            setMapReady(true);

            // The search bar is inflated separately and placed as the action bar's custom view, so
            // searchField and searchButton live outside rootView.
            final View rootSearch = inflater.inflate(R.layout.oficina_search_layout, null);
            ((AppCompatActivity) getHostActivity()).getSupportActionBar().setCustomView(rootSearch);

            View rootView = inflater.inflate(R.layout.fragment_toxo_map, container, false);

            mapView = (MapView) rootView.findViewById(R.id.mapView);
            final LinearLayout linearBtn = (LinearLayout) rootView.findViewById(R.id.boton_oficinas);

            distanceList = (ListView) rootView.findViewById(R.id.listaDistancias);

            searchField = (ClearableAutoCompleteTextView) rootSearch.findViewById(R.id.autoCompleteOficinas);
            // The field starts invisible; toggleSearch(false) from the search button shows it.
            searchField.setVisibility(View.INVISIBLE);

            slidingPanel = (SlidingUpPanelLayout) rootView.findViewById(R.id.sliding_layout);
            slidingPanel.setOverlayed(true);
            // The detail panel starts hidden and overlays the map when shown.
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);

            changeRouteButton = (FloatingActionButton) rootView.findViewById(R.id.changeRouteButton);

            headerSwitcher = (ViewSwitcher) rootView.findViewById(R.id.header_switcher);

            mapRoot = (RelativeLayout) rootView.findViewById(R.id.mapFragmentRoot);

            headerSwitcher = (ViewSwitcher) rootView.findViewById(R.id.header_switcher);
            backgroundImage = (ImageView) mapRoot.findViewById(R.id.background_image);

            infoContainer = (RecyclerView) rootView.findViewById(R.id.recycler_info_container);
            infoContainer.setAdapter(new InfoWindowAdapter());
            // InfoManager receives the sliding panel, so the info list's layout can work with the
            // panel's state.
            infoContainer.setLayoutManager(new InfoManager(getActivity(), slidingPanel));

            searchButton = (ImageButton) rootSearch.findViewById(R.id.searchButton);

            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AnalyticsHelper.logEvent("Mapa_Busqueda_Manual");
                    toggleSearch(false);

                }
            });

            // Clearing the text closes the search entirely, the same as toggleSearch(true).
            searchField.setOnClearListener(new ClearableAutoCompleteTextView.ClearListener() {
                @Override
                public void onClear() {
                    toggleSearch(true);
                }
            });

            // Row shown while the search dropdown is open and a location is known; clicking it
            // drops the search, any route and the panel, then animates to the user at zoom 13.
            final LinearLayout fixedSearchElement = (LinearLayout) rootView.findViewById(R.id.fixedSearchElement);
            fixedSearchElement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchField.dismissDropDown();

                    clearRoute();

                    hidePanel();

                    toggleSearch(true);
                    LatLng myPos = new LatLng(getCurrentLocation().getLatitude(), getCurrentLocation().getLongitude());

                    moveCamera(myPos, true, 13);
                }
            });

            // The row's visibility follows the dropdown, but only when a location is known, which
            // is what lets the click handler read getCurrentLocation without a null check.
            searchField.setOnShowHideDropDownListener(new ToxoActionListener() {
                @Override
                public void onAccept() {
                    if (getCurrentLocation() != null) {
                        fixedSearchElement.setVisibility(View.VISIBLE);
                        fixedSearchElement.bringToFront();
                    }
                }

                @Override
                public void onCancel() {
                    if (getCurrentLocation() != null) {
                        fixedSearchElement.setVisibility(View.GONE);
                    }
                }
            });

            myPositionButton = (FloatingActionButton) rootView.findViewById(R.id.btnMiPosicion);
            myPositionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View button) {

                    // With a known position or location services on, enableLocation reconnects
                    // updates; analytics records whether a position was already known. With
                    // services off a prompt dialog is shown instead.
                    if (getCurrentLocation() != null) {
                        AnalyticsHelper.logEventWithParam("Mapa_Accion_Mi_Posicion",
                                "localizado",
                                "TRUE");
                        enableLocation();
                    } else {
                        if (isLocationEnabled()) {
                            AnalyticsHelper.logEventWithParam("Mapa_Accion_Mi_Posicion",
                                    "localizado",
                                    "FALSE");
                            enableLocation();
                        } else {
                            AnalyticsHelper.logEvent("Mapa_Aviso_Posicion");
                            showLocationWarning();
                        }
                    }
                }
            });

            myPositionButton.setImageResource(R.drawable.btn_icon_posicion);

            mapInfoButton = (FloatingActionButton) rootView.findViewById(R.id.btnMapInfo);
            mapInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View button) {

                    AnalyticsHelper.logEvent("Mapa_Accion_Configuracion");
                    openConfig();
                }
            });

            distanceList.setVisibility(View.GONE);

            Bundle mapViewSaveState = null;
            if (savedInstanceState != null) {
                mapViewSaveState = savedInstanceState.getBundle("mapViewSaveState");
            }

            // Must run before getMapAsync so the MapView can restore its camera from the saved
            // bundle.
            mapView.onCreate(mapViewSaveState);

            linearBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleList();
                }
            });


            // The map arrives later; setMap comes first because initMap and the listeners below
            // read it through getMap.
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    setMap(googleMap);
                    initMap();

                    getMap().setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {

                            // Tapping empty map closes both the detail panel and the search field.
                            hidePanel();
                            toggleSearch(true);

                        }
                    });

                    // An office that onResume restored (after a rotation) stays shown.
                    if (actualItem == null) {
                        hidePanel();
                    }

                    refreshMapData();
                }
            });

            // Restores the items, the shown office and the panel flags that onSaveInstanceState
            // stored; onResume and the map callback use them.
            if (savedInstanceState != null) {
                items = savedInstanceState.getParcelableArrayList(CENTERS_LIST_KEY);
                actualItem = savedInstanceState.getParcelable(SHOWING_ITEM_KEY);
                setPanelAnchored(savedInstanceState.getBoolean(PANEL_ANCHORED_KEY, false));
                setPanelExpanded(savedInstanceState.getBoolean(PANEL_EXPANDED_KEY, false));
            }

            return rootView;

        } else {

            setMapReady(false);

            View rootEmpty = inflater.inflate(R.layout.fragment_toxo_map_empty, null);

            Button btnActivate = (Button) rootEmpty.findViewById(R.id.btnActivarLoc);
            btnActivate.setVisibility(View.GONE);

            TextView help = (TextView) rootEmpty.findViewById(R.id.text_help);
            help.setText(getHostActivity().getResources().getString(R.string.google_play_no_disponible));

            return rootEmpty;

        }
    }

    /**
     * Does nothing until the map is set; animated chooses between an animated move and an instant
     * jump.
     */
    private void moveCamera(LatLng location, boolean animated, float zoom) {
        if (getMap() != null) {
            CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(location, zoom);

            if (!animated) {
                getMap().moveCamera(camera);
            } else {
                getMap().animateCamera(camera);
            }
        }
    }

    /**
     * Hides any open detail panel, clearing its route, and then zooms to the user at level 13.
     */
    private void centerOnLocation() {

        hidePanel();

        zoomToLocation(13);
    }

    /**
     * With no known location the camera stays put, but the LocationHelper is still disconnected
     * once the map exists.
     */
    private void zoomToLocation(int zoom) {

        if (getMap() != null) {

            Location location = getCurrentLocation();

            if (location != null) {
                LatLng myLatLng = new LatLng(location.getLatitude(), location.getLongitude());

                showMyPositionMarker(myLatLng);

                moveCamera(myLatLng, true, zoom);
            }

            // Disconnecting after each centring means location updates resume only when
            // enableLocation connects again.
            LocationHelper.getInstance().disconnect();
        }
    }

    /**
     * The marker is created once. Later calls move it to the given position. The map must be
     * set.
     */
    public void showMyPositionMarker(LatLng myLatLng) {
        if (myPositionMarker == null) {
            String title = getString(R.string.toxo_maps_my_pos_title);
            String snippet = getString(R.string.toxo_maps_my_pos_snippet);

            myPositionMarker = getMap().addMarker(new MarkerOptions()
                    .position(myLatLng)
                    .title(title)
                    .snippet(snippet)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_mapa_posicion_actual_pressed)));

            myPositionMarker.showInfoWindow();
        } else {
            myPositionMarker.setPosition(myLatLng);
        }
    }

    /**
     * Closing the list brings back the two floating buttons.
     */
    private void hideList() {

        distanceList.setVisibility(View.GONE);
        myPositionButton.setVisibility(View.VISIBLE);
        mapInfoButton.setVisibility(View.VISIBLE);

    }

    /**
     * Opening the list also hides the detail panel; analytics records whether a position was
     * known.
     */
    private void showList() {

        distanceList.setVisibility(View.VISIBLE);
        hidePanel();

        if (getCurrentLocation() == null) {
            AnalyticsHelper.logEventWithParam("Mapa_Listado", "localizado", "FALSE");
        } else {
            AnalyticsHelper.logEventWithParam("Mapa_Listado", "localizado", "TRUE");
        }
    }

    private void toggleList() {

        if (distanceList.getVisibility() == View.VISIBLE) {
            hideList();
        } else {
            showList();
        }

    }

    /**
     * Failures here are logged and swallowed, so the fragment carries on with whatever map
     * settings were applied.
     */
    private void initMap() {
        try {

            MapsInitializer.initialize(App.getAppContext());

            getMap().getUiSettings().setZoomControlsEnabled(false);
            // Records option MAP_TYPE_NORMAL without calling GoogleMap.setMapType, leaving the map
            // at its default type.
            setMapType(MAP_TYPE_NORMAL);

        } catch (Exception e) {

            DebugLog.errorWithThrowable(LOG_TAG, "initMap()", e);
            e.printStackTrace();
        }

    }

    @Override
    public void onLocationChanged(Location location) {

        DebugLog.debugWithTag(LOG_TAG, "onLocationChanged [ " + location + " ]");


        // A fix arriving after the host started finishing is ignored.
        if (getActivity() != null && !getActivity().isFinishing()) {

            setCurrentLocation(location);

            centerOnLocation();

            if (getItems() != null) {

                // Each item gets the new position before sorting, so the comparator and the list
                // see fresh distances.
                updateDistances(location, getItems());
                Collections.sort(getItems(), new OficinaDistanceComparator(getCurrentLocation()));

            }
        }

    }

    /**
     * Gives every item the same reference location; a null list is skipped.
     */
    private void updateDistances(Location currentLocation, List<OficinaClusterItem> clusterItems) {
        if (clusterItems != null) {
            for (OficinaClusterItem clusterItem : clusterItems) {

                clusterItem.setLocation(currentLocation);
            }
        }
    }

    @Override
    public void onOficinasLoaded(List<CentroSQLVO> centers) {

        DebugLog.debugWithTag(LOG_TAG, "procesarCajeros");

        ClusterManager<OficinaClusterItem> mClusterManager;

        // A new ClusterManager is built on every load and becomes the map's marker click handler,
        // replacing any earlier one.
        mClusterManager = new ClusterManager<OficinaClusterItem>(getHostActivity(), getMap());
        mClusterManager.setRenderer(new OficinaClusterRenderer(getHostActivity(), getMap(), mClusterManager));

        getMap().setOnMarkerClickListener(mClusterManager);

        // The camera handler holds the cluster manager and later filters which items it shows;
        // drawRoute and clearRoute toggle that filter.
        clusterCameraHandler = new OficinaCameraListener<OficinaClusterItem>(this, getMap(), mClusterManager);

        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<OficinaClusterItem>() {
            @Override
            public boolean onClusterItemClick(OficinaClusterItem oficina) {

                return (handleClick(oficina));

            }

            public boolean handleClick(OficinaClusterItem oficina) {

                onOficinaClicked(oficina);
                // Returning false leaves the click unconsumed, so the map's default marker
                // handling also runs after the details open.
                return false;
            }
        });

        OficinaClusterItem offsetItem = null;

        ArrayList<OficinaClusterItem> newItemsSet = new ArrayList<OficinaClusterItem>();

        if (centers != null) {
            for (CentroSQLVO center : centers) {
                OficinaClusterItem oficinaClusterItem = new OficinaClusterItem(center, getCurrentLocation());
                newItemsSet.add(oficinaClusterItem);

                // Only the first office whose code matches pendingDestination, case-insensitive,
                // becomes offsetItem; the field is then cleared.
                if (pendingDestination != null && pendingDestination.equalsIgnoreCase(center.getCode())) {

                    pendingDestination = null;
                    offsetItem = oficinaClusterItem;
                }
            }
        }

        setItems(newItemsSet);

        // With a known position items are sorted by the distance comparator; without one, the
        // search dropdown is anchored to the searchAnchor view instead.
        if (getItems() != null && getCurrentLocation() != null) {

            Collections.sort(getItems(), new OficinaDistanceComparator(getCurrentLocation()));

        } else {

            searchField.setDropDownAnchor(R.id.searchAnchor);
        }

        distanceList.setAdapter(new OfficeListAdapter(getHostActivity(), this, getItems()));

        searchField.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The clicked entry comes from the search adapter, not by position in items,
                // because the adapter may show a filtered subset.
                OficinaClusterItem item = (OficinaClusterItem) parent.getAdapter().getItem(position);

                ((InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(searchField.getWindowToken(), 0);

                onOficinaClicked(item);
            }
        });

        // Fits the camera to the user and the first item in sorted order, e.g. on a 1080x1920 view
        // the bounds get 270 px of padding from getMapPadding.
        if (getCurrentLocation() != null && getItems() != null) {
            if (getItems().size() > 0) {

                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                OficinaClusterItem farCenter = getItems().get(0);

                builder.include(new LatLng(getCurrentLocation().getLatitude(), getCurrentLocation().getLongitude()));
                builder.include(farCenter.getPosition());

                CameraUpdate move = CameraUpdateFactory.newLatLngBounds(builder.build(), getMapPadding());

                getMap().animateCamera(move);
            }
        }


        OfficeSearchAdapter adapter = new OfficeSearchAdapter(getHostActivity(), getItems());
        searchField.setAdapter(adapter);

        // A null camera event forces the cluster handler to draw the markers for the current view
        // right away.
        clusterCameraHandler.onCameraChange(null);

        // The office passed as destination is opened only after list, search and camera are set
        // up.
        if (offsetItem != null) {

            onOficinaClicked(offsetItem);

        }
    }

    /**
     * With services off it toasts and disables the button; onResume enables it again once services
     * are back on.
     */
    private void enableLocation() {

        if (isLocationEnabled()) {

            LocationHelper.getInstance().addListener(this);
            LocationHelper.getInstance().connect(getActivity());

            myPositionButton.setEnabled(true);
        } else {
            Toast.makeText(getHostActivity(), "Servicios de ubicacion no habilitados", Toast.LENGTH_SHORT).show();
            myPositionButton.setEnabled(false);
        }
    }

    private void showDetails(OficinaClusterItem clusterItem) {

        // Stored first so saving state and onResume can show the same office again.
        this.actualItem = clusterItem;

        OficinaDetailHelper detailHelper = new OficinaDetailHelper(this);
        detailHelper.showDetails(clusterItem);

    }

    public boolean isLocationEnabled() {

        return MapUtils.isLocationEnabled(getHostActivity());

    }

    public Location getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
    }

    public GoogleMap getMap() {
        return googleMap;
    }

    public void setMap(GoogleMap googleMap) {
        this.googleMap = googleMap;
    }

    @Override
    public void onOficinaClicked(OficinaClusterItem item) {

        DebugLog.debugWithTag(LOG_TAG, "mostrarLocalizacion [ " + item.getTitle() + " ] [ " + item.getDistance() + " ]");

        toggleSearch(true);

        hideList();

        // With a position, driving and walking routes are fetched once and cached on the item;
        // later clicks replay the cached results through onRouteResult.
        if (getCurrentLocation() != null) {

            showDetails(item);

            Location lastKnownLocation = getCurrentLocation();

            Location destinationLocation = new Location(item.getTitle());
            destinationLocation.setLatitude(item.getPosition().latitude);
            destinationLocation.setLongitude(item.getPosition().longitude);

            this.destinationLocation = destinationLocation;

            if (item.getReturnRoute() == null) {

                // Driving is requested first; its result is the one drawn on the map.
                findDirections(lastKnownLocation, destinationLocation, "driving", item);

            } else {

                onRouteResult(item.getReturnRoute(), item);

            }

            if (item.getRoute() == null) {

                findDirections(lastKnownLocation, destinationLocation, "walking", item);

            } else {

                onRouteResult(item.getRoute(), item);

            }

        } else {

            // Without a position there is no route, only a zoom-15 move to the office.
            moveCamera(new LatLng(item.getPosition().latitude, item.getPosition().longitude), true, 15);

            showDetails(item);

        }
    }

    public void onRouteResult(MapRouteResult mapRouteResult, OficinaClusterItem item) {

        // Results that arrive after the host began finishing are dropped.
        if (getHostActivity() != null && !getHostActivity().isFinishing()) {

            // Walking results are only cached on the item; driving results are cached, drawn and
            // set the travel mode to DRIVING_MODE.
            if (mapRouteResult.getMode().compareToIgnoreCase("walking") == 0) {

                item.setRoute(mapRouteResult);

            } else if (mapRouteResult.getMode().compareToIgnoreCase("driving") == 0) {

                item.setReturnRoute(mapRouteResult);
                drawRoute(item.getReturnRoute(), item);
                setTravelMode(DRIVING_MODE);

            }

            // Durations shown in the panel are refreshed after every result, walking or driving.
            OficinaDetailHelper detailHelper = new OficinaDetailHelper(this);
            detailHelper.updateRouteDurations(item);
        }
    }

    public void drawRoute(MapRouteResult mapRouteResult, OficinaClusterItem item) {

        // Removes the previous polyline, then filters the clusters down to this one office before
        // anything is drawn.
        clearRoute();

        clusterCameraHandler.setFilterEnabled(true);
        clusterCameraHandler.clearItems();
        clusterCameraHandler.addItem(item);
        clusterCameraHandler.onCameraChange(null);


        // A null result leaves only the filtered marker, with no line and no camera move.
        if (mapRouteResult != null) {

            Map<String, String> params = new HashMap<String, String>();
            if (mapRouteResult.getMode().compareToIgnoreCase("driving") == 0) {
                params.put("tipo_de_ruta", "COCHE");
            } else {
                params.put("tipo_de_ruta", "ANDANDO");
            }
            params.put("codigo_oficina_cajero", item.getOffice().getCode());
            AnalyticsHelper.logEventWithParams("Mapa_Detalle", params);

            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            ArrayList<LatLng> points = mapRouteResult.getPoints();
            int color = getResources().getColor(R.color.toxo_positive);

            PolylineOptions polyLineOptions = new PolylineOptions()
                    .width(10)
                    .color(color);

            for (LatLng latLng : points) {
                polyLineOptions.add(latLng);
                builder.include(latLng);
            }

            routePolyline = getMap().addPolyline(polyLineOptions);

            // The bounds take every route point plus origin and destination; this path is reached
            // only from onOficinaClicked with a known position.
            if (destinationLocation != null) {

                LatLng origin = new LatLng(getCurrentLocation().getLatitude(), getCurrentLocation().getLongitude());
                LatLng destination = new LatLng(destinationLocation.getLatitude(), destinationLocation.getLongitude());

                builder.include(origin);
                builder.include(destination);

                CameraUpdate move = CameraUpdateFactory.newLatLngBounds(builder.build(), getMapPadding());

                getMap().animateCamera(move);
            }
        }
    }

    /**
     * Coordinates and mode are sent as strings to RouteTask, which is given this fragment and the
     * office.
     */
    public void findDirections(Location fromPosition, Location toPosition, String mode, OficinaClusterItem oficina) {

        DebugLog.debugWithTag(LOG_TAG, "findDirections " + oficina.getTitle() + " " + mode);

        Map<String, String> map = new HashMap<String, String>();

        map.put("user_current_lat", String.valueOf(fromPosition.getLatitude()));
        map.put("user_current_long", String.valueOf(fromPosition.getLongitude()));
        map.put("destination_lat", String.valueOf(toPosition.getLatitude()));
        map.put("destination_long", String.valueOf(toPosition.getLongitude()));
        map.put("directions_mode", mode);

        new RouteTask(this, oficina).execute(map);
    }

    public ArrayList<OficinaClusterItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<OficinaClusterItem> items) {
        this.items = items;
    }

    public boolean isMapReady() {
        return mapReady;
    }

    public void setMapReady(boolean mapReady) {
        this.mapReady = mapReady;
    }

    /**
     * true closes the search: clears text, restores the corporate bar colour with a white arrow
     * and hides the keyboard; false opens it with a white bar, dimmed arrow, closed list and
     * forced keyboard.
     */
    private void toggleSearch(boolean hide) {

        InputMethodManager imm = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hide) {

            searchField.setText("");

            searchField.setVisibility(View.INVISIBLE);

            searchButton.setVisibility(View.VISIBLE);

            setMapColor(R.color.toxo_corporate);

            setBackArrowColor(R.color.white);

            imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);

        } else {

            searchButton.setVisibility(View.GONE);

            searchField.setVisibility(View.VISIBLE);
            searchField.requestFocus();

            setMapColor(R.color.white);

            setBackArrowColor(R.color.toxo_disabled);

            hideList();

            imm.showSoftInput(searchField, InputMethodManager.SHOW_FORCED);

        }
    }

    /**
     * Closes the top open layer, in order list, search, panel, and returns false when it closed
     * one; returns true when nothing was open or there is no map.
     */
    public boolean handleBack() {

        if (!isMapReady()) {

            // without Play services there is only the "not available" text: nothing to close

            return true;

        } else if (distanceList.getVisibility() == View.VISIBLE) {

            hideList();

            return false;

        } else if (searchField.getVisibility() == View.VISIBLE) {

            toggleSearch(true);

            return false;

        } else if (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.HIDDEN) {

            hidePanel();

            return false;

        }

        return true;
    }

    /**
     * Option MAP_TYPE_TERRAIN sets the GoogleMap to its hybrid type; an unknown option changes
     * nothing.
     */
    @Override
    public void onTopChanged(int option) {

        if (option == ToxoMapFragment.MAP_TYPE_TERRAIN) {

            getMap().setMapType(GoogleMap.MAP_TYPE_HYBRID);

            setMapType(MAP_TYPE_TERRAIN);

        } else if (option == ToxoMapFragment.MAP_TYPE_NORMAL) {

            getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);

            setMapType(MAP_TYPE_NORMAL);

        } else if (option == ToxoMapFragment.MAP_TYPE_SATELLITE) {

            getMap().setMapType(GoogleMap.MAP_TYPE_SATELLITE);

            setMapType(MAP_TYPE_SATELLITE);

        }
    }

    /**
     * Any slide collapses the panel and hides both floating buttons.
     */
    public void onPanelSlide(int top) {

        DebugLog.debugWithTag(LOG_TAG, "slideActive [ " + top + " ]");

        collapsePanel();

        myPositionButton.setVisibility(View.GONE);
        mapInfoButton.setVisibility(View.GONE);

    }

    public void collapsePanel() {

        DebugLog.debugWithTag(LOG_TAG, "slideActive");

        // The transparent bar colour and showPanelLabel together end with the action bar shown
        // over the map.
        setMapColor(android.R.color.transparent);
        showPanelLabel();

        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

    }

    public void hidePanel() {

        DebugLog.debugWithTag(LOG_TAG, "slideInactive");

        // invalidate and requestLayout make the hidden state lay out immediately.
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        slidingPanel.invalidate();
        slidingPanel.requestLayout();

        clearRoute();

        actualItem = null;

        setMapColor(R.color.toxo_corporate);

        // hideMapControls calls enableBackArrow, which hides the support action bar.
        hideMapControls();

        // The floating buttons come back only while the distance list is not visible.
        boolean listVisible = !(distanceList.getVisibility() == View.VISIBLE);

        myPositionButton.setVisibility(listVisible ? View.VISIBLE : View.GONE);
        mapInfoButton.setVisibility(listVisible ? View.VISIBLE : View.GONE);

    }

    public void anchorPanel() {
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);

    }

    public void expandPanel() {
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    /**
     * Returns the stored map-type option, 1 to 3, which the config dialog can read.
     */
    @Override
    public int getPanelTop() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public int getTravelMode() {
        return travelMode;
    }

    public void setTravelMode(int travelMode) {
        this.travelMode = travelMode;
    }

    private void openConfig() {

        MapConfigDialog configDialog = new MapConfigDialog(getHostActivity(), this);
        configDialog.show();

    }

    /**
     * Returns the camera's current zoom level.
     */
    @Override
    public float getAnchorOffset() {
        return getMap().getCameraPosition().zoom;
    }

    /**
     * The int argument is used as a zoom level for the current location from the config dialog.
     * It is separate from setScrollEnabled(boolean) below.
     */
    @Override
    public void onHeightChanged(int scrollEnabled) {

        // The value arrives as a zoom level and goes straight to zoomToLocation.
        DebugLog.debugWithTag(LOG_TAG, "cambiarZoom [ " + scrollEnabled + " ]");

        zoomToLocation(scrollEnabled);
    }

    private void showLocationWarning() {

        LocationPromptDialog locPrompt = new LocationPromptDialog(getHostActivity());
        locPrompt.show();

    }

    public Activity getHostActivity() {
        return activity;
    }

    public void setActivity(Activity parent) {
        this.activity = parent;
    }

    /**
     * Shows the support action bar; it is called from showPanelLabel when the panel collapses.
     */
    public void disableBackArrow() {
        if (getHostActivity() != null) {

            if (getHostActivity() instanceof AppCompatActivity) {

                AppCompatActivity hostActivity = (AppCompatActivity) getHostActivity();
                hostActivity.getSupportActionBar().show();
            }
        }
    }

    /**
     * Hides the support action bar; it is called from hideMapControls when the panel hides.
     */
    public void enableBackArrow() {
        if (getHostActivity() != null) {

            if (getHostActivity() instanceof AppCompatActivity) {

                AppCompatActivity hostActivity = (AppCompatActivity) getHostActivity();
                hostActivity.getSupportActionBar().hide();
            }
        }
    }

    /**
     * Removes the drawn line and turns off the single-office filter, redrawing all clusters; safe
     * to call before any route or load.
     */
    private void clearRoute() {

        if (routePolyline != null) {

            routePolyline.remove();
            routePolyline = null;

        }

        if (clusterCameraHandler != null) {
            clusterCameraHandler.setFilterEnabled(false);
            clusterCameraHandler.onCameraChange(null);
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

    /**
     * A quarter of the smaller view side, e.g. 720x1280 gives 180; 0 when the view is gone.
     */
    public int getMapPadding() {

        int padding = 0;

        if (getView() != null) {
            padding = (int) (Math.min(getView().getHeight(), getView().getWidth()) * 0.25);
        }

        DebugLog.info("MAPAS", "El padding es " + padding);
        return padding;
    }

    private FloatingActionButton changeRouteButton;

    @Override
    public void setArrowRotation(float normalRotation) {

        // Moves the background image vertically by the given offset.
        ViewCompat.setTranslationY(backgroundImage, normalRotation);

    }

    @Override
    public void setMapTop(int top) {
        // Only sets Y when it differs from the current value.
        if (backgroundImage.getY() != top) {
            ViewCompat.setY(backgroundImage, top);
        }
    }

    @Override
    public float getMapOffset() {

        return ViewCompat.getTranslationY(backgroundImage);

    }

    @Override
    public void collapseMap() {
        backgroundImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideHeader() {
        backgroundImage.setVisibility(View.GONE);
    }

    @Override
    public void showHeader() {
        changeRouteButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideStatusBar() {
        changeRouteButton.setVisibility(View.GONE);
    }

    @Override
    public void setMapMarginTop(int top) {
        // Centres the button on the given line, e.g. top 600 with height 112 gives translation
        // 544.
        ViewCompat.setTranslationY(changeRouteButton, top - changeRouteButton.getHeight() / 2);
    }

    @Override
    public void showPanelLabel() {

        disableBackArrow();

    }

    @Override
    public void hideMapControls() {

        enableBackArrow();

    }

    @Override
    public void setMapClickable(boolean enable) {

        // Title text comes from nombreLabel when the first header is shown and from
        // sliding_nombreLabel otherwise.
        View header = headerSwitcher.getCurrentView();

        TextView title = (TextView) header.findViewById(headerSwitcher.getDisplayedChild() == 0 ?
                R.id.nombreLabel :
                R.id.sliding_nombreLabel);

        if (getHostActivity() != null) {
            if (getHostActivity() instanceof AppCompatActivity) {

                AppCompatActivity hostActivity = (AppCompatActivity) getHostActivity();
                // Sets that text as the action bar title when enabled, or clears it.
                hostActivity.getSupportActionBar().setTitle(enable ? title.getText().toString() : "");
            }
        }
    }

    @Override
    public void showMapControls() {

        // Switches back to the first header only if it is not already shown.
        if (headerSwitcher.getDisplayedChild() != 0) {

            headerSwitcher.showPrevious();

        }

    }

    @Override
    public void showBackButton() {

        if (headerSwitcher.getDisplayedChild() != 1) {

            headerSwitcher.showNext();

        }

    }

    @Override
    public void setScrollEnabled(boolean scrollEnabled) {

        // true gives a white button with dark icons, false a route-coloured button with white
        // icons; the icon follows the travel mode.
        int bgResource = scrollEnabled ? android.R.color.white : R.color.toxo_positive;

        changeRouteButton.setBackgroundTintList(ColorStateList.valueOf(loadColor(bgResource)));

        int drawableResource = 0;

        if (getTravelMode() == WALKING_MODE) {

            drawableResource = scrollEnabled ? R.drawable.icon_peaton : R.drawable.icon_peaton_blanco;

        }

        if (getTravelMode() == DRIVING_MODE) {

            drawableResource = scrollEnabled ? R.drawable.icon_coche_azul : R.drawable.icon_coche_blanco;

        }

        changeRouteButton.setImageDrawable(loadDrawable(drawableResource));

    }

    private Drawable loadDrawable(int resource) {

        return getResources().getDrawable(resource);

    }

    @Override
    public void setMapColor(int colorResource) {

        // Without a support action bar the call does nothing.
        if (!hasActionBar()) return;

        int color = loadColor(colorResource);

        // Receives a resolved colour value, not a resource id.
        applyActionBarColor(color);

    }

    public void setBackArrowColor(int colorResource) {

        if (!hasActionBar()) return;

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        // Tints the AppCompat back-arrow drawable with SRC_ATOP so only its shape takes the
        // colour.
        Drawable backArrow = getResources().getDrawable(com.karumi.dexter.R.drawable.abc_ic_ab_back_material);
        int backArrowColor = getResources().getColor(colorResource);
        backArrow.setColorFilter(backArrowColor, PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(backArrow);
    }

    private void applyActionBarColor(int colorResource) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(colorResource));
    }

    private boolean hasActionBar() {
        return (getActivity() instanceof AppCompatActivity) &&
                ((AppCompatActivity) getActivity()).getSupportActionBar() != null;
    }

    private int loadColor(int colorResource) {
        return getResources().getColor(colorResource);
    }

    public SlidingUpPanelLayout.PanelState getPanelState() {

        return slidingPanel.getPanelState();

    }

    /**
     * Each time the panel becomes visible a new slide handler, sized with the current action bar
     * height, replaces the previous one.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        // The old handler is removed before adding the new one, so only one slide listener is ever
        // registered.
        if (visible) {

            if (panelSlideHandler != null) {
                slidingPanel.removePanelSlideListener(panelSlideHandler);
            }
            panelSlideHandler = new PanelSlideHandler(this,
                    slidingPanel,
                    ActionBarUtils.getActionBarHeight(getActivity()));
            slidingPanel.addPanelSlideListener(panelSlideHandler);

        }
    }

}
