/*
 * Shows a full-screen, title-less dialog that asks the user to turn on location. Either button
 * first logs the SCREEN_POSITION_WARNING_PARAMS event with "ir_config" set to "TRUE" or "FALSE".
 * The positive button then opens the system location-source settings and finishes the owning
 * activity. The negative button only dismisses the dialog.
 */
package app.mapui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.elroro.CoreFacade;
import com.pelsanix.R;

public class LocationSettingsDialog {
	
	private Activity activity;
	private Dialog dialog;
	
	public LocationSettingsDialog(final Activity activity) {
		this.activity = activity;
		dialog = new Dialog(activity, R.style.Theme_AppCompat);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.activar_posicion);
		
		TextView positiveButton = (TextView) dialog.findViewById(R.id.btnActivarPosicion);
		positiveButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CoreFacade.registerEventDetailed(app.maps.analytics.MapAnalyticsKeys.SCREEN_POSITION_WARNING_PARAMS, "ir_config", "TRUE");
				Intent gpsOptionsIntent = new Intent(
	                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	            activity.startActivity(gpsOptionsIntent);
	            // Finishes the whole activity rather than just dismissing the dialog, so the
	            // activity is gone when the user leaves the settings screen.
	            activity.finish();
			}
		});
		
		TextView negativeButton = (TextView) dialog.findViewById(R.id.btnOtroMomento);
		negativeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CoreFacade.registerEventDetailed(app.maps.analytics.MapAnalyticsKeys.SCREEN_POSITION_WARNING_PARAMS, "ir_config", "FALSE");
				dialog.dismiss();
			}
		});
	}
	
	public void show(){
		// The dialog is built once in the constructor, and each call shows that same instance.
		dialog.show();
	}
}
