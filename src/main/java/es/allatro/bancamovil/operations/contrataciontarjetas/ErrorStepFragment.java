/*
 * Shows the error step of the card contracting flow, with a title and text taken from its
 * arguments, an animation, and actions: retry or open a PDF from the bottom bar, call by phone, a
 * help dialog and an office appointment requested over the network that opens a returned URL. In
 * parallel it gathers the device location and the office list. onStart starts location (after a
 * runtime permission check from Android M on). onLocationChanged and onOficinasLoaded each store
 * their result and call showNearestOffices, which works only once both are present. The host must
 * implement ContratacionTarjetasErrorListener, and several handlers also cast it to
 * ContratacionTarjetasActivity. onDestroy unregisters from LocationHelper and disconnects it.
 */
package es.allatro.bancamovil.operations.contrataciontarjetas;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.pelsanix.vo.CentroSQLVO;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.location.LocationListener;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.dialogs.HelpOptionsDialog;
import es.allatro.bancamovil.maps.OficinaClusterItem;
import es.allatro.bancamovil.maps.OficinaDistanceComparator;

import app.callbacks.DataCallback;
import app.banking.CrashReporter;
import app.geo.GeoPoint;
import app.maps.helpers.LocationHelper;
import app.callback.RequestListener;
import app.map.util.MapUtils;
import app.log.DebugLog;
import activa.model.ModelAction;
import app.navigation.MapAction;
import office.callback.OficinasCallback;
import office.data.OficinasLoader;
import app.resources.MultiplePermissionResponse;
import app.resources.PermissionManager;
import preauth.requests.OfficeAppointmentRequest;
import presentation.mapper.ExecutionScopes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Implements LocationListener and OficinasCallback so LocationHelper and OficinasLoader can
 * deliver their results into this fragment.
 */
public class ErrorStepFragment extends Fragment implements LocationListener, OficinasCallback {


    /**
     * Checked as a set: hasPermissions succeeds only when every entry is granted.
     */
    String[] requiredPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Tag for the debug messages written by launchMap.
     */
    public static String TAG = "ContratacionTarjetasFragment_Error";

    private ContratacionTarjetasErrorListener listener;

    /**
     * Last location received; null until the first onLocationChanged, and launchMap handles the
     * null case.
     */
    private Location location;

    /**
     * Kept in a field so the dialog callbacks can dismiss the instance that produced them.
     */
    HelpOptionsDialog dialog;
    /**
     * Office list from the loader; null until onOficinasLoaded runs.
     */
    private List<CentroSQLVO> centers;
    /**
     * Taken from the arguments in onCreateView; decides whether the bottom bar opens the PDF or
     * retries.
     */
    private boolean errorPdf;
    private OficinasLoader locationRequest;

    /**
     * Values go into the arguments bundle, so they survive the framework re-creating the fragment.
     */
    public static ErrorStepFragment newInstance(String titulo, String texto, boolean errorPdf) {
        ErrorStepFragment fragment = new ErrorStepFragment();
        Bundle args = new Bundle();
        args.putString("TITULO", titulo);
        args.putString("TEXTO", texto);
        args.putBoolean("ERRORPDF", errorPdf);
        fragment.setArguments(args);
        return fragment;
    }


    private LottieAnimationView errorAnimation;
    private ConstraintLayout buttonBar;
    private Button callButton;
    private Button helpButton;
    private Button appointmentButton;
    private LinearLayout callLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contrataciontarjetas_error, container, false);

        errorAnimation = (LottieAnimationView) view.findViewById(R.id.animacionError);
        callLayout = (LinearLayout) view.findViewById(R.id.ly_llamada);
        callButton = (Button) view.findViewById(R.id.btn_llamada);
        helpButton = (Button) view.findViewById(R.id.btn_ayuda);
        appointmentButton = (Button) view.findViewById(R.id.btn_cita);

        buttonBar = (ConstraintLayout) view.findViewById(R.id.botoneraBottom);


        // With no arguments the layout's default texts remain; when a title is present the info
        // text is set as well, even if it is null.
        if (getArguments() != null) {
            String title = getArguments().getString("TITULO");
            String info = getArguments().getString("TEXTO");
            errorPdf = getArguments().getBoolean("ERRORPDF");

            if (title != null){
                TextView titulo = (TextView) view.findViewById(R.id.tv_titulo);
                TextView texto = (TextView) view.findViewById(R.id.tv_error_info);

                titulo.setText(title);
                texto.setText(info);
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.logEvent("Scr_Preautorizado_Tarjetas_Contratacion_Error");
        errorAnimation.playAnimation();
        // Example: ERRORPDF true routes a bottom bar click to onOpenPdf, false routes it to
        // onRetry.
        buttonBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (errorPdf) {
                    listener.onOpenPdf();
                } else {
                    listener.onRetry();
                }
            }
        });

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + getString(R.string.preautorizados_ayuda_texto_llamada_numero_telefono)));
                startActivity(intent);
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each click. Its three outcomes map to dialling, the web
                // appointment request and the office map.
                dialog = new HelpOptionsDialog(getActivity(), new DataCallback() {
                    @Override
                    public void onSuccess() {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + getActivity().getString(R.string.preautorizados_ayuda_texto_llamada_numero_telefono)));
                        getActivity().startActivity(intent);
                        dialog.dismiss();

                    }

                    @Override
                    public void onFailure() {
                        AnalyticsHelper.logEvent("Accion_Preautorizado_Tarjetas_Solicitud_Web");
                        ((ContratacionTarjetasActivity) getActivity()).onLoadingStarted();
                        new OfficeAppointmentRequest("PREAUTORIZADO_TARJETA", "", new RequestListener() {
                            @Override
                            public void send(String function, String action, Hashtable information, ModelAction.ScreenAction screenAction) {
                                DebugLog.error("ERROR CONTRATACION TARJETA", "titulo -> "+ function +"   Texto -> "+action);
                                if (getActivity() == null) {
                                    return;
                                }
                                ((ContratacionTarjetasActivity) getActivity()).onReload();
                                dialog.dismiss();
                            }
                            @Override
                            public void onResponse(Object response) {
                                if (getActivity() == null) {
                                    return;
                                }
                                ((ContratacionTarjetasActivity) getActivity()).onReload();
                                // The response is cast to a Hashtable whose URL entry is opened in
                                // a browser through ACTION_VIEW.
                                String urlValue = (String) ((Hashtable) response).get("URL");
                                Uri webpage = Uri.parse(urlValue);
                                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        }).onStart();
                    }

                    @Override
                    public void onEmpty() {
                        // location may still be null here, in which case launchMap opens the map
                        // without a position.
                        launchMap(location);
                        dialog.dismiss();

                    }
                });

                // The dialog is shown unless it is already showing.
                if (!dialog.isShowing()) {
                    dialog.show();
                }

            }
        });

        appointmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ContratacionTarjetasActivity) getActivity()).onLoadingStarted();
                // Same request as the help dialog's failure path, with no dialog to dismiss.
                new OfficeAppointmentRequest("PREAUTORIZADO_TARJETA", "", new RequestListener() {
                    @Override
                    public void send(String function, String action, Hashtable information, ModelAction.ScreenAction screenAction) {
                        DebugLog.error("ERROR CONTRATACION TARJETA", "titulo -> "+ function +"   Texto -> "+action);
                        if (getActivity() == null) {
                            return;
                        }
                        ((ContratacionTarjetasActivity) getActivity()).onReload();
                    }
                    @Override
                    public void onResponse(Object response) {
                        if (getActivity() == null) {
                            return;
                        }
                        ((ContratacionTarjetasActivity) getActivity()).onReload();
                        String urlValue = (String) ((Hashtable) response).get("URL");
                        Uri webpage = Uri.parse(urlValue);
                        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                        startActivity(intent);
                    }
                }).onStart();
            }
        });

    }

    /**
     * The action bar spinner is shown first. With no location yet and location services enabled,
     * versions before M start the search directly since runtime permissions do not apply there;
     * newer versions go through checkLocationPermissions. A known location is refreshed from
     * LocationHelper's last fix.
     */
    @Override
    public void onStart() {
        super.onStart();

        ((ContratacionTarjetasActivity) getActivity()).showActionBarSpinner();

        if (location == null) {
            if (MapUtils.isLocationEnabled(getActivity())) {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    this.startLocationSearch();
                    LocationHelper.getInstance().addListener(this);
                    LocationHelper.getInstance().connect(getActivity());
                } else {
                    checkLocationPermissions();
                }

            }
        } else {
            // This replaces the stored location with LocationHelper's last fix and recalculates
            // the nearest offices.
            this.onLocationChanged(LocationHelper.getInstance().getLastLocation());
            showNearestOffices();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (ContratacionTarjetasErrorListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " tiene que implementar ContratacionTarjetasErrorListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering and disconnecting stops location updates from reaching a destroyed
        // fragment.
        LocationHelper.getInstance().removeListener(this);
        LocationHelper.getInstance().disconnect();
    }

    /**
     * Returns false at the first permission not granted; each granted permission checked before
     * that point is recorded as a crash key.
     */
    private boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                CrashReporter.setCrashKey(permission, true);
            }
        }
        return true;
    }

    private void checkLocationPermissions() {
        if (!hasPermissions(requiredPermissions)) {
            // Scope order matters: index 0, fine location, connects LocationHelper, and index 1,
            // background, starts the office search. So the offices load only when the second scope
            // is granted.
            ArrayList<ExecutionScopes> scopes = new ArrayList<>();
            scopes.add(ExecutionScopes.FineLocationCodes.INSTANCE);
            scopes.add(ExecutionScopes.BackgroundScope.INSTANCE);
            final ErrorStepFragment fragment = this;
            PermissionManager.requestPermissions(getContext(), scopes, new Function1<MultiplePermissionResponse, Unit>() {
                @Override
                public Unit invoke(MultiplePermissionResponse permissionResponse) {
                    if (permissionResponse.getGrantedPermissions().contains(scopes.get(0))) {
                        LocationHelper.getInstance().addListener(fragment);
                        LocationHelper.getInstance().connect(getActivity());
                    }
                    if (permissionResponse.getGrantedPermissions().contains(scopes.get(1))) {
                        startLocationSearch();
                    }
                    return Unit.INSTANCE;
                }
            });
        } else {
            // Permissions already granted: this follows the same path as devices below M.
            this.startLocationSearch();
            LocationHelper.getInstance().addListener(this);
            LocationHelper.getInstance().connect(getActivity());

        }
    }


    /**
     * Each call creates a new loader and replaces the field; the result arrives through
     * onOficinasLoaded.
     */
    private void startLocationSearch() {
        this.locationRequest = new OficinasLoader(getActivity(), this);
        this.locationRequest.loadOficinas();
    }



    /**
     * Nothing happens when the activity is gone or finishing. The map runs on the UI thread
     * because this can be reached from a dialog callback.
     */
    private void launchMap(Location location) {
        if (getActivity() != null && !getActivity().isFinishing()) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (location != null) {
                        AnalyticsHelper.logEvent("Accion_Preautorizado_Tarjetas_Oficina_Cercana");
                        DebugLog.debugWithTag(TAG,
                                "lanzarMapa [ " + location.getLongitude() + ", " + location.getLatitude() + " ] [ "
                                        + location.getAccuracy() + " ]");

                        // Note that GeoPoint takes latitude first, while the log line above prints
                        // longitude first.
                        GeoPoint geoPoint = new GeoPoint(location.getLatitude(), location.getLongitude());
                        new MapAction(getActivity(), geoPoint).launch();


                    } else {
                        AnalyticsHelper.logEvent("Accion_Preautorizado_Tarjetas_Buscar_Oficina");
                        DebugLog.debugWithTag(TAG, "lanzarMapa - No Loc");

                        Toast.makeText(getActivity(), R.string.maps_location_not_possible, Toast.LENGTH_SHORT)
                                .show();

                        // Without a location the user is told by a toast and the map opens with a
                        // null point.
                        new MapAction(getActivity(), null).launch();
                    }
                }
            });
        }
    }


    /**
     * Needs both a location and an office list. It wraps each center with the location, sorts them
     * by distance and takes the first min(10, size) entries. Example: 25 offices give the 10
     * nearest, 4 give all 4.
     */
    private void showNearestOffices() {
        if (location != null && centers != null) {
            ArrayList<OficinaClusterItem> oficinas = new ArrayList<OficinaClusterItem>();

            if (centers != null) {
                for (CentroSQLVO centro : centers) {
                    oficinas.add(new OficinaClusterItem(centro, location));
                }
            }

            Collections.sort(oficinas, new OficinaDistanceComparator(location));

            List<OficinaClusterItem> oficinasCercanas = new ArrayList<OficinaClusterItem>();
            if (!oficinas.isEmpty()) {
                for (int i = 0; i < Math.min(10, oficinas.size()); i++) {
                    oficinasCercanas.add(oficinas.get(i));
                }
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Either callback can arrive first; each stores its value and retries, and the calculation
        // runs once both are present.
        this.location = location;
        showNearestOffices();
    }

    @Override
    public void onOficinasLoaded(List<CentroSQLVO> oficinasList) {
        // The list from OficinasLoader replaces any earlier one.
        this.centers = oficinasList;
        showNearestOffices();
    }

    /**
     * Implemented by the host activity and checked in onAttach.
     */
    public interface ContratacionTarjetasErrorListener {
        void onRetry();

        void onOpenPdf();
    }
}
