/*
 * Builds a map-settings dialog in which the user picks a map type and a viewing distance, applied
 * to a PanelLayoutView when OK is pressed. The constructor records the screen width, seeds the map
 * type from the listener, links the distance slider to its km label and restores the last slider
 * position. The map-type buttons change only the pending mapType and its check marks. On OK the
 * type is applied, the slider is converted to km and then to a zoom level via calculateZoomLevel,
 * and the zoom changes only when that level differs. Close discards the pending choices.
 */
package app.mapui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elroro.CoreFacade;
import com.pelsanix.R;
import com.pelsanix.maps.OficinaMapFragment;
import app.log.DebugLog;
import app.maps.panel.PanelLayoutView;

import java.text.DecimalFormat;
import java.util.Hashtable;

public class MapConfigDialog {

	private static String logTag = "MapConfDialog";
	/**
	 * -1 means OK has never been pressed, in which case the constructor uses 10. Only
	 * readDesiredZoom writes it, so the position carries across dialog instances.
	 */
	private static int savedZoomProgress = -1;

	private AlertDialog dialog;

	private PanelLayoutView listener;
	
	private View normalCheck, hybridCheck, satelliteCheck;
	/**
	 * Pending choice, pushed to the listener only on OK. Without a listener it keeps the int
	 * default.
	 */
	private int mapType;
	private SeekBar zoomBar = null;
	private TextView distanceLabel;
	private DecimalFormat distanceFormat;


	public MapConfigDialog(Activity parent, PanelLayoutView listener) {
		int screenWidth;
		// Pixel width of the default display, read once here through getSize on newer APIs and
		// getWidth on older ones. The value is used later when OK is pressed.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			Display display = parent.getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			screenWidth = size.x;
		}
		else
			screenWidth = parent.getWindowManager().getDefaultDisplay().getWidth();

		distanceFormat = new DecimalFormat("##,##0.00");

		AlertDialog.Builder builder = new AlertDialog.Builder(parent);

        // Set the dialog title
        builder.setTitle(parent.getResources().getString(R.string.maps_configuration_title));


        //Se guarda el listener que se va a usar al hacer click
        this.listener = listener;
        
        //Se obtiene el tipo de mapa en ese momento
        if (this.listener != null) {
        	this.setMapType(listener.getMapType());
        }

		LayoutInflater inflater = parent.getLayoutInflater();
		View main_view = inflater.inflate(R.layout.opciones_mapas, null);
		builder.setView(main_view);
		
		builder.setCancelable(true);
		
		//CERRAR
		builder.setNegativeButton(R.string.cmd_Cerrar, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
			}
        });
		
		//ACEPTAR
		builder.setPositiveButton(R.string.cmd_Ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Without a listener OK just dismisses the dialog and logs nothing.
				if (listener != null) {
					Hashtable<String, String> params = new Hashtable<String, String>();
					// tipo_mapa is added only for the three known types.
					if (getMapType() == OficinaMapFragment.MAP_TYPE_SATELLITE) {
						params.put("tipo_mapa", app.maps.analytics.MapAnalyticsKeys.MAP_TYPE_SATELLITE);
					} else if (getMapType() == OficinaMapFragment.MAP_TYPE_HYBRID) {
						params.put("tipo_mapa", app.maps.analytics.MapAnalyticsKeys.MAP_TYPE_HYBRID);
					} else if (getMapType() == OficinaMapFragment.MAP_TYPE_NORMAL) {
						params.put("tipo_mapa", app.maps.analytics.MapAnalyticsKeys.MAP_TYPE_STANDARD);
					}
					
					listener.setMapType(getMapType());
					// Truncated, e.g. 12.7 becomes 12, so it compares with the integer computed
					// level.
					int currentZoomLevel = Float.valueOf(listener.getZoomLevel()).intValue();
					int desiredZoom = readDesiredZoom();
					// For example, slider 10 gives 88 km, and on a 1080 px screen that yields
					// level 12.
					int computedZoomLevel = calculateZoomLevel(screenWidth, desiredZoom);
					// distancia is added, and changeZoom called, only when the computed level
					// differs from the current one.
					if (currentZoomLevel != computedZoomLevel) {
						DebugLog.debugWithTag(logTag, "CurrentZoom [ " + currentZoomLevel + " ] DesiredZoom [ " + computedZoomLevel +" ]");
						params.put("distancia", String.valueOf(computedZoomLevel));
						listener.changeZoom(computedZoomLevel);
					}
					CoreFacade.registerEventWithParams(app.maps.analytics.MapAnalyticsKeys.SCREEN_SETTINGS_PARAMS, params);
				}
                dialog.dismiss();
			}
        });
		
		distanceLabel = (TextView) main_view.findViewById(R.id.txtDistancia);
		
		normalCheck = main_view.findViewById(R.id.chkNormal);
		hybridCheck = main_view.findViewById(R.id.chkHibrid);
		satelliteCheck = main_view.findViewById(R.id.chkSatelite);
		zoomBar = (SeekBar) main_view.findViewById(R.id.zoom);
		zoomBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The label reads (progress + 1) × 8 km, so slider position 0 shows "8.00 km", with
				// locale separators.
				distanceLabel.setText(distanceFormat.format((progress + 1) * 8) + " km");
				
			}
		});
		// Progress moves in steps of 1, so each step adds 8 km.
		zoomBar.incrementProgressBy(1);
		if(this.listener != null) {
			DebugLog.debugWithTag(logTag, "selectedProgressZoomBar [ " + savedZoomProgress + " ]");
			// The slider is restored only when there is a listener; otherwise it keeps its layout
			// default.
			if (savedZoomProgress != -1)
			zoomBar.setProgress(savedZoomProgress);
			else 
				zoomBar.setProgress(10);
		}
		// Done before the dialog is created, so the current type is checked on first show.
		updateMapTypeChecks();

		this.dialog = builder.create(); 
		

		main_view.findViewById(R.id.btnNormalMap).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setMapType(OficinaMapFragment.MAP_TYPE_NORMAL);
				updateMapTypeChecks();
			}
		}); 
		main_view.findViewById(R.id.btnHibridMap).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setMapType(OficinaMapFragment.MAP_TYPE_HYBRID);
				updateMapTypeChecks();
			}
		});
		main_view.findViewById(R.id.btnSateliteMap).setOnClickListener(new OnClickListener() {
					
			@Override
			public void onClick(View v) {
				setMapType(OficinaMapFragment.MAP_TYPE_SATELLITE);
				updateMapTypeChecks();
			}
		});

	}


	/**
	 * Returns the smallest zoom level at which the screen width spans no more
	 * than the desired distance in km.
	 */
	private int calculateZoomLevel(int screenWidth, int myDesiredDistance) {
		// Starts from the equator length spread over 256 pixels at level 1. For 1080 px and 88 km,
		// level 1 spans about 169,066 km. Ten halvings still leave about 165 km, and the eleventh
		// gives about 82.6 km, so the method returns 12.
		double equatorLength = 40075004; // in meters
		int zoomLevel = 1;
		double widthInPixels = screenWidth;
		double metersPerPixel = equatorLength / 256;
	    // The target is in metres. Each pass halves metres-per-pixel and raises the level by one,
	    // so the loop ends once the width fits.
	    while ((metersPerPixel * widthInPixels > myDesiredDistance * 1000)) {
	    	DebugLog.debugWithTag(logTag, "calculateZoomLevel (("  + metersPerPixel + " * " + screenWidth+") > " +myDesiredDistance * 1000 +")");
	        metersPerPixel /= 2;
	        ++zoomLevel;
	    }
	    
	    DebugLog.debugWithTag(logTag, "calculateZoomLevel = " + zoomLevel + " [ " + screenWidth + " ][ " + myDesiredDistance +" ]");
	    return zoomLevel;
	}

	private int readDesiredZoom() {
		// Stores the slider position as a side effect, which is why it runs only on OK. For
		// example, progress 10 gives (10 + 1) × 8 = 88 km.
		savedZoomProgress = zoomBar.getProgress();
		return (zoomBar.getProgress() + 1) * 8;
	}
	
	private void updateMapTypeChecks() {
		// Exactly one check mark is visible when mapType is one of the three types; otherwise none
		// is.
		satelliteCheck.setVisibility(getMapType() == OficinaMapFragment.MAP_TYPE_SATELLITE ? View.VISIBLE : View.GONE);
		hybridCheck.setVisibility(getMapType() == OficinaMapFragment.MAP_TYPE_HYBRID ? View.VISIBLE : View.GONE);
		normalCheck.setVisibility(getMapType() == OficinaMapFragment.MAP_TYPE_NORMAL ? View.VISIBLE : View.GONE);
	}


	public void show(){
		dialog.show();
	}

	public int getMapType() {
		return mapType;
	}


	public void setMapType(int mapType) {
		this.mapType = mapType;
	}
	
}
