/*
 * Builds an alert dialog in which the user picks a map type and a viewing distance, and reports
 * both to a PanelPositionListener when OK is pressed. The chosen type is held in mapType and
 * mirrored by three check views. The distance comes from a seek bar whose progress maps to
 * (progress+1)*8 km. On OK the distance is turned into a map zoom level based on the screen width,
 * and that level is sent only if it differs from the listener's current value. The choices are
 * also logged to analytics, and the seek bar position is stored statically so the next dialog
 * opens at the same place.
 */
package dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.log.DebugLog;
import app.panel.PanelPositionListener;
import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.maps.ToxoMapFragment;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class MapConfigDialog {

    /**
     * This is static so the last accepted progress carries over between dialog instances; -1 means
     * none has been accepted yet. Only currentDistanceKm writes it, and that runs only on OK.
     */
    private static int selectedZoom = -1;

    private static String TAG = "MapConfDialog";

    private AlertDialog dialog;

    private TextView distanceText;

    private int mapType;

    private View normalCheck;

    private View hybridCheck;

    private View sateliteCheck;

    private SeekBar zoomBar;

    private PanelPositionListener listener;

    private DecimalFormat formatter;

    public MapConfigDialog(final Activity activity, final PanelPositionListener listener) {
        // display dimension
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The OK handler captures this value, so the zoom is always computed for the width
        // measured when the dialog was built.
        int screenWidthPixels = size.x;
        formatter = new DecimalFormat("##,##0.00");

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(activity.getResources().getString(R.string.maps_configuration_title));

        this.listener = listener;

        // The listener's panel top value is used as the starting map type; with no listener,
        // mapType stays 0.
        if (this.listener != null) {
            setMapType(listener.getPanelTop());
        }

        View view = activity.getLayoutInflater().inflate(R.layout.opciones_mapas, null);

        builder.setView(view);

        builder.setCancelable(true);

        builder.setNegativeButton(R.string.cmd_Cerrar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.cmd_Ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (MapConfigDialog.this.listener != null) {
                    Map<String,String> properties = new HashMap<>();

                    // TERRAIN is logged as HIBRIDO, and a type matching none of the three
                    // constants adds no tipo_mapa entry.
                    if (getMapType() == ToxoMapFragment.MAP_TYPE_SATELLITE) {
                        properties.put("tipo_mapa", "SATELITE");
                    } else if (getMapType() == ToxoMapFragment.MAP_TYPE_TERRAIN) {
                        properties.put("tipo_mapa", "HIBRIDO");
                    } else if (getMapType() == ToxoMapFragment.MAP_TYPE_NORMAL) {
                        properties.put("tipo_mapa", "STANDARD");
                    }

                    // The map type is sent on every OK, even when it has not changed.
                    MapConfigDialog.this.listener.onTopChanged(getMapType());

                    // The anchor offset is truncated and treated as the current zoom, so 11.7
                    // compares as 11.
                    int currentZoom = Float.valueOf(MapConfigDialog.this.listener.getAnchorOffset()).intValue();

                    int distanceKm = currentDistanceKm();

                    int desiredZoom = calculateZoomLevel(screenWidthPixels, distanceKm);
                    // Only a changed zoom is sent and logged as distancia, and the logged value is
                    // the zoom level, not kilometres.
                    if (currentZoom != desiredZoom) {
                        DebugLog.debugWithTag(TAG, "CurrentZoom [ " + currentZoom + " ] DesiredZoom [ " + desiredZoom + " ]");
                        properties.put("distancia", String.valueOf(desiredZoom));
                        MapConfigDialog.this.listener.onHeightChanged(desiredZoom);
                    }

                    AnalyticsHelper.logEventWithParams("Mapa_Configuracion_Parametros", properties);
                }
                dialog.dismiss();
            }
        });

        distanceText = view.findViewById(R.id.txtDistancia);

        normalCheck = view.findViewById(R.id.chkNormal);
        hybridCheck = view.findViewById(R.id.chkHibrid);
        sateliteCheck = view.findViewById(R.id.chkSatelite);

        zoomBar = view.findViewById(R.id.zoom);
        zoomBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 shows "8.00 km". The label is (progress+1)*8, the same distance
                // currentDistanceKm uses.
                distanceText.setText(formatter.format((progress + 1) * 8) + " km");
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        zoomBar.incrementProgressBy(1);

        // Without a listener, the seek bar keeps its layout default and no earlier position is
        // restored.
        if (this.listener != null) {
            DebugLog.debugWithTag(TAG, "selectedProgressZoomBar [ " + selectedZoom + " ]");
            // onProgressChanged fills the distance label only when this progress differs from the
            // bar's current progress.
            if (selectedZoom != -1) {
                zoomBar.setProgress(selectedZoom);
            } else {
                // A default progress of 10 shows "88.00 km" and gives a distance of 88.
                zoomBar.setProgress(10);
            }
        }
        // The checks must be synced after mapType is set, so the dialog opens with the starting
        // type marked.
        updateCheckboxes();

        dialog = builder.create();

        view.findViewById(R.id.btnNormalMap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type buttons change only the pending choice; nothing reaches the listener
                // until OK is pressed.
                setMapType(ToxoMapFragment.MAP_TYPE_NORMAL);
                updateCheckboxes();
            }
        });

        view.findViewById(R.id.btnHibridMap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMapType(ToxoMapFragment.MAP_TYPE_TERRAIN);
                updateCheckboxes();
            }
        });

        view.findViewById(R.id.btnSateliteMap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMapType(ToxoMapFragment.MAP_TYPE_SATELLITE);
                updateCheckboxes();
            }
        });
    }

    /**
     * Starts at zoom 1 with about 156543 m per pixel and halves that scale for each further level
     * until the screen width covers no more than the requested distance. Example: width 1080 and
     * 88 km give 88000 m; 10 halvings still leave about 165106 m, while 11 give about 82553 m, so
     * the result is 12. A width of 0 returns 1, and a distance from currentDistanceKm is at least
     * 8 km, so the loop ends.
     */
    private int calculateZoomLevel(int screenWidth, int distanceKm) {
        // The value is scaled by 1000 here, from kilometres to metres.
        int maxMeters = distanceKm*1000;

        int zoomLevel = 1;

        // meters per pixel at the first zoom level, halved on each further level
        double metersPerPixel = 156542.984375;
        while((metersPerPixel * screenWidth) > maxMeters) {
            DebugLog.debugWithTag(TAG, "calculateZoomLevel ((" + metersPerPixel + " * " + screenWidth + ") > " + maxMeters + ")");
            metersPerPixel /= 2;
            zoomLevel++;
        }
        DebugLog.debugWithTag(TAG, "calculateZoomLevel = " + zoomLevel + " [ " + screenWidth + " ][ " + distanceKm + " ]");

        return zoomLevel;
    }

    /**
     * As a side effect this stores the progress in selectedZoom, so the next dialog reopens there.
     * Progress 0 gives 8 km and progress 4 gives 40 km.
     */
    private int currentDistanceKm() {
        selectedZoom = zoomBar.getProgress();
        int progress = zoomBar.getProgress();
        progress += 1;
        return progress * 8;
    }

    /**
     * The check whose constant equals mapType is shown and the others are hidden; a value matching
     * none of them hides all three.
     */
    private void updateCheckboxes() {

        sateliteCheck.setVisibility(getMapType() == ToxoMapFragment.MAP_TYPE_SATELLITE ? View.VISIBLE : View.GONE);
        hybridCheck.setVisibility(getMapType() == ToxoMapFragment.MAP_TYPE_TERRAIN ? View.VISIBLE : View.GONE);
        normalCheck.setVisibility(getMapType() == ToxoMapFragment.MAP_TYPE_NORMAL ? View.VISIBLE : View.GONE);
    }

    public void show() {
        this.dialog.show();
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

}
