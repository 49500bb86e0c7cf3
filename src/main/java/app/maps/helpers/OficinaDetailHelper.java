/*
 * Fills the office detail panel of the map screen for one OficinaClusterItem and wires its buttons
 * to phone calls, external map routes, sharing and analytics. showDetails sets the text fields,
 * binds click listeners through a SocialMediaHelper and shows or hides the parts specific to
 * offices whose isStatusE is true. It then hands over to updateCashier and updateRouteDurations,
 * which binds the travel-mode toggle through updateRouteButton. Most views are looked up in the
 * host activity, while the route toggle and the route duration labels come from the fragment's own
 * view. formatDuration turns route seconds into localized day, hour and minute text.
 */
package app.maps.helpers;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsanix.vo.CentroSQLVO;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.maps.OficinaClusterItem;
import es.allatro.bancamovil.maps.ToxoMapFragment;
import es.allatro.bancamovil.maps.rutas.MapRouteResult;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import app.log.DebugLog;

/**
 * Holds no state besides the fragment; each showDetails call rebinds every button listener for the
 * new item.
 */
public class OficinaDetailHelper {

    private static String logTag = "OficinaDetailHelper";

    private ToxoMapFragment mapFragment;

    public OficinaDetailHelper(ToxoMapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    public void showDetails(final OficinaClusterItem item){
        // The pattern groups thousands and always shows two decimals, using the default locale's
        // separators.
        DecimalFormat df = new DecimalFormat("##,##0.00");
        TextView addressLabel = (TextView) findView(R.id.addressLabel);
        TextView slidingAddressLabel = (TextView) findView(R.id.sliding_addressLabel);
        TextView distanceLabel = (TextView) findView(R.id.distanceLabel);
        TextView slidingDistanceLabel = (TextView) findView(R.id.sliding_distanceLabel);
        TextView horarioLabel = (TextView) findView(R.id.horarioLabel);
        Button tlfnoButton = (Button) findView(R.id.tlfnoButton);
        TextView tlfnoLabel = (TextView) findView(R.id.tlfnoLabel);

        View laySoloTelefonoOficina = findView(R.id.laySoloTelefonoOficina);
        View layConTelefonoPM = findView(R.id.layConTelefonoPM);
        Button tlfnoGeneralButton = (Button) findView(R.id.tlfnoGeneralButton);

        ImageButton btnCerrar = (ImageButton) findView(R.id.btnCerrar);
        Button btnAbrirMapas = (Button) findView(R.id.btnAbrirMapas);
        Button btnCompartir = (Button) findView(R.id.btnCompartirSocial);
        Button btnLlamar = (Button) findView(R.id.btnLlamarTlf);

        TextView nombreLabel = (TextView) findView(R.id.nombreLabel);
        TextView slidingNombreLabel = (TextView) findView(R.id.sliding_nombreLabel);

        View layAbrirMapaAndando = findView(R.id.btn_abrir_mapa_caminando);
        View layAbrirMapaCoche = findView(R.id.btn_abrir_mapa_coche);

        addressLabel.setText(item.getOffice().getName());
        slidingAddressLabel.setText(item.getOffice().getName());
        // Without a location, both distance labels are cleared so they don't keep the text of an
        // office shown earlier.
        if (item.getLocation() != null) {
            String distanceString;

            // The distance is treated as kilometres: below 1 it is shown in metres, e.g. 0.4567
            // becomes "456.70 m", while 2.5 becomes "2.50 Km".
            if (item.getDistance() < 1) {
                distanceString = df.format(item.getDistance() * 1000) + " m";
            }else{
                distanceString = df.format(item.getDistance())+ " Km";
            }

            distanceLabel.setText(String.format(mapFragment.getResources().getString(R.string.maps_list_distance), distanceString));
            slidingDistanceLabel.setText(String.format(mapFragment.getResources().getString(R.string.maps_list_distance), distanceString));
        } else {
            distanceLabel.setText("");
            slidingDistanceLabel.setText("");
        }
        nombreLabel.setText(item.getOffice().getAddress());
        slidingNombreLabel.setText(item.getOffice().getAddress());
        horarioLabel.setText(item.getOffice().getNotes());
        tlfnoButton.setText(item.getOffice().getPhone());
        tlfnoLabel.setText(item.getOffice().getPhone());

        // A new helper is made per call; isCallAvailable checks whether any app resolves a dial
        // intent.
        final SocialMediaHelper socialMedia = new SocialMediaHelper(mapFragment);
        if (socialMedia.isCallAvailable()) {
            tlfnoLabel.setEnabled(true);
            tlfnoLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackAction("LLAMAR");
                    socialMedia.callOffice(item);
                }
            });

            tlfnoButton.setEnabled(true);
            tlfnoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackAction("LLAMAR");
                    socialMedia.callOffice(item);
                }
            });

            tlfnoGeneralButton.setEnabled(true);
            tlfnoGeneralButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackAction("LLAMAR");
                    socialMedia.callAppointmentOffice();
                }
            });

        } else {
            // With no dialer, the phone views are disabled and their listeners removed, so
            // handlers bound for an earlier office cannot fire.
            tlfnoLabel.setEnabled(false);
            tlfnoLabel.setOnClickListener(null);
            tlfnoButton.setEnabled(false);
            tlfnoButton.setOnClickListener(null);

            tlfnoGeneralButton.setEnabled(false);
            tlfnoGeneralButton.setOnClickListener(null);
        }

        btnAbrirMapas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackAction("ABRIR_MAPAS");
                socialMedia.openMapsRoute(item, null);
            }
        });

        layAbrirMapaAndando.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackAction("ABRIR_MAPAS_ANDANDO");
                socialMedia.openMapsRoute(item, "w");
            }
        });

        layAbrirMapaCoche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackAction("ABRIR_MAPAS_COCHE");
                socialMedia.openMapsRoute(item, "d");
            }
        });

        btnCompartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackAction("COMPARTIR");
                socialMedia.share(item);
            }
        });

        // btnLlamar is bound whether or not a dialer exists; callOffice goes through dialNumber,
        // which checks again and shows a toast when none is found.
        btnLlamar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackAction("LLAMAR");
                socialMedia.callOffice(item);
            }
        });

        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapFragment.hidePanel();
            }
        });


        // This button is looked up in the fragment's view, not in the host activity lookup used by
        // findView.
        FloatingActionButton cambiarRuta = (FloatingActionButton) mapFragment.getView().findViewById(R.id.changeRouteButton);

        Button imgOficinaPM = (Button) findView(R.id.imgOficinaPM);

        // For isStatusE offices, the route toggle is hidden and the layout with the general phone
        // replaces the office-only one; updateRouteDurations does not make the toggle visible
        // again for them.
        if (item.getOffice().isStatusE()) {
            cambiarRuta.setVisibility(View.GONE);
            imgOficinaPM.setVisibility(View.VISIBLE);

            layConTelefonoPM.setVisibility(View.VISIBLE);
            laySoloTelefonoOficina.setVisibility(View.GONE);
        } else {
            cambiarRuta.setVisibility(View.VISIBLE);
            imgOficinaPM.setVisibility(View.GONE);

            layConTelefonoPM.setVisibility(View.GONE);
            laySoloTelefonoOficina.setVisibility(View.VISIBLE);
        }


        // Called after the isStatusE visibility is set, because updateRouteDurations only changes
        // the toggle's visibility for offices where it is false.
        updateCashier(item);
        updateRouteDurations(item);

        //Ajustar el panel a la altura de la cabecera
        int tope = findView(R.id.oficina_info_main_header).getHeight() + 25;
        // If the header has not been laid out yet, its height reads 0, so the value passed is just
        // 25.
        mapFragment.onPanelSlide(tope);
    }


    /**
     * Returns the first view with this id in the host activity's whole hierarchy.
     */
    private View findView(int id) {
        return mapFragment.getHostActivity().findViewById(id);
    }


    /**
     * Displays in screen if an office has an ATM or not
     *
     * @param item is an {@link OficinaClusterItem} to get the centro from
     */
    private void updateCashier(OficinaClusterItem item) {
        LinearLayout linearLayout = (LinearLayout) findView(R.id.btnDisponeCajero);
        TextView disponeCajeroText = (TextView) linearLayout.findViewById(R.id.disponeCajeroText);
        ImageView iconoCajero = (ImageView) linearLayout.findViewById(R.id.icono_cajero);

        CentroSQLVO centro = item.getOffice();
        // ATM and mixed centres both count as having a cashier; every other centre gets the
        // no-cashier icon and text.
        if (centro.isAtm() || centro.isMixed()) {
            iconoCajero.setImageDrawable(mapFragment.getResources().getDrawable(R.drawable.icon_cajero));
            disponeCajeroText.setText(R.string.maps_hay_cajero);
        } else {
            iconoCajero.setImageDrawable(mapFragment.getResources().getDrawable(R.drawable.icon_no_cajero));
            disponeCajeroText.setText(R.string.maps_no_hay_cajero);
        }
    }


    /**
     * Fills in screen walking duration and driving duration
     *
     * @param item to get the routes from
     */
    public void updateRouteDurations(OficinaClusterItem item) {

        TextView tvTiempoCaminando = (TextView) findView(R.id.tvTiempoCaminando);
        // A null route clears the label's text.
        if (item.getRoute() != null) {
            String duration = formatDuration(item.getRoute());
            tvTiempoCaminando.setText(duration + " " + mapFragment.getResources().getString(R.string.maps_duration_walking));
        } else {
            tvTiempoCaminando.setText("");
        }

        // The car label reads getReturnRoute, the same route the toggle draws in driving mode.
        TextView tvTiempoCoche = (TextView) findView(R.id.tvTiempoCoche);
        if (item.getReturnRoute() != null) {
            String duration = formatDuration(item.getReturnRoute());
            tvTiempoCoche.setText(duration + " " + mapFragment.getResources().getString(R.string.maps_duration_car));
        } else {
            tvTiempoCoche.setText("");
        }

        FloatingActionButton cambiarRuta = (FloatingActionButton) mapFragment.getView().findViewById(R.id.changeRouteButton);
        // With location off, the toggle becomes INVISIBLE, keeping its space in the layout, and
        // for isStatusE offices its visibility is left alone; with location on, it is rebound to
        // the fragment's current travel mode.
        if (mapFragment.isLocationEnabled()) {
            if (!item.getOffice().isStatusE()) {
                cambiarRuta.setVisibility(View.VISIBLE);
            }
            updateRouteButton(item, mapFragment.getTravelMode());
        } else {
            if (!item.getOffice().isStatusE()) {
                cambiarRuta.setVisibility(View.INVISIBLE);
            }
        }

    }


    /**
     * Updates route mode button between car and walking displaying the current mode
     * and logic to change to the other mode
     *
     * @param item to calculate route direction waypoints
     */
    private void updateRouteButton(final OficinaClusterItem item, final int currentMode) {
        FloatingActionButton changeRoute = (FloatingActionButton) mapFragment.getView().findViewById(R.id.changeRouteButton);
        TextView routeDistance = (TextView) mapFragment.getView().findViewById(R.id.route_distance);
        TextView slidingRouteDistance = (TextView) mapFragment.getView().findViewById(R.id.sliding_route_distance);

        // The button shows the current mode, and its click switches to the other one: it rebinds
        // itself with the new mode, stores that mode in the fragment and draws the matching route.
        // Any mode other than WALKING_MODE is treated as driving.
        if (currentMode == mapFragment.WALKING_MODE) {
            int color;
            // The icon depends on the panel state: white when collapsed, coloured otherwise. The
            // state is read only when the button is bound, so the icon changes only on a rebind.
            if (mapFragment.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                color = R.drawable.icon_peaton_blanco;
            } else {
                color = R.drawable.icon_peaton;
            }
            changeRoute.setImageDrawable(mapFragment.getResources().getDrawable(color));
            changeRoute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DebugLog.debugWithTag(logTag, "Cambiando la ruta");
                    updateRouteButton(item, mapFragment.DRIVING_MODE);

                    trackAction("CAMBIAR_RUTA_COCHE");
                    mapFragment.setTravelMode(mapFragment.DRIVING_MODE);
                    mapFragment.drawRoute(item.getReturnRoute(), item);
                }
            });
            // In walking mode, both labels show the walking route's duration, or "- - -" when that
            // route is null.
            routeDistance.setText(formatDuration(item.getRoute()));
            slidingRouteDistance.setText(formatDuration(item.getRoute()));
        } else {
            int color;
            if (mapFragment.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                color = R.drawable.icon_coche_blanco;
            } else {
                color = R.drawable.icon_coche_azul;
            }
            changeRoute.setImageDrawable(mapFragment.getResources().getDrawable(color));
            changeRoute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DebugLog.debugWithTag(logTag, "Cambiando la ruta");
                    updateRouteButton(item, mapFragment.WALKING_MODE);

                    trackAction("CAMBIAR_RUTA_ANDANDO");
                    mapFragment.setTravelMode(mapFragment.WALKING_MODE);
                    mapFragment.drawRoute(item.getRoute(), item);
                }
            });
            routeDistance.setText(formatDuration(item.getReturnRoute()));
            slidingRouteDistance.setText(formatDuration(item.getReturnRoute()));
        }
    }


    /**
     * Builds a String representation of how long take a route from a {@link MapRouteResult}
     *
     * @param result route.
     * @return a String with time values (days, hours, minutes)
     */
    private String formatDuration(MapRouteResult result) {
        if (result != null) {
            // The value is taken as seconds, and each unit is reduced modulo the next larger one.
            // E.g. 93784 s gives 1 day, 2 hours, 3 minutes, and only days and hours are returned;
            // 4000 s gives 1 hour, 6 minutes; under 60 s gives 0 minutes.
            int secondsLeft = result.getDurationValue();
            int minutes = secondsLeft / 60 % 60;
            int hours = secondsLeft / 3600 % 24;
            // Days wrap at 365, so a duration of a year or more loses its whole years.
            int days = secondsLeft / 86400 % 365;

            Resources resources = mapFragment.getResources();
            // At most two units are shown, starting from days or hours when non-zero; smaller
            // units are dropped.
            if (days > 0) {
                return resources.getQuantityString(R.plurals.map_dias, days, days) + ", " +
                        resources.getQuantityString(R.plurals.map_horas, hours, hours);
            }
            if (hours > 0) {
                return resources.getQuantityString(R.plurals.map_horas, hours, hours) + ", " +
                        resources.getQuantityString(R.plurals.map_minutos, minutes, minutes);
            }
            return resources.getQuantityString(R.plurals.map_minutos, minutes, minutes);
        }
        // Placeholder for a null route.
        return "- - -";
    }


    private void trackAction(String action) {
        // Each action is logged as a Mapa_Detalle_Accion event whose tipo_accion dimension names
        // the button pressed.
        Map<String, Object> dimensions = new HashMap<>();
        dimensions.put("tipo_accion", action);
        AnalyticsHelper.logEventWithParams("Mapa_Detalle_Accion", dimensions);
    }
}
