/*
 * Builds an InfoDialog from a layout chosen by the type code, fills in its title and message
 * views, and applies a configuration with duration -1 before returning it to the caller.
 */
package es.allatro.activamovil.view.screen.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ui.style.Configuration2;
import ui.style.InfoDialog;

public class CroutonHelper {
	/**
	 * Type codes are compared by value with ==; any unrecognised value falls back to the info
	 * layout, as infoType does.
	 */
	public static int infoType = 1001;
	public static int errorType = 1002;
	public static int helpType = 1003;
	public static int networkType = 1004;
	
	public static InfoDialog showCrouton(Activity activity, String title, String message, int type){
		LayoutInflater inflater = activity.getLayoutInflater();
		
		Configuration2 config = new Configuration2.Builder().setDuration(-1).build();

		View view = null;
		if(type == infoType){
			view = inflater.inflate(es.caixagalicia.activamovil.R.layout.crouton_info, null);	
		}
		else if(type == errorType){
			view = inflater.inflate(es.caixagalicia.activamovil.R.layout.crouton_error, null);	
		}
		else if(type == helpType){
			view = inflater.inflate(es.caixagalicia.activamovil.R.layout.crouton_help, null);	
		}
		else if(type == networkType){
			view = inflater.inflate(es.caixagalicia.activamovil.R.layout.crouton_network, null);	
		}
		else {
			view = inflater.inflate(es.caixagalicia.activamovil.R.layout.crouton_info, null);	
		}

		// Every crouton layout must contain views with ids crouton_info and crouton_text;
		// otherwise findViewById returns null and the setText calls below throw.
		TextView titleText = (TextView)view.findViewById(es.caixagalicia.activamovil.R.id.crouton_info);
		TextView messageText = (TextView)view.findViewById(es.caixagalicia.activamovil.R.id.crouton_text);
		titleText.setText(title);
		messageText.setText(message);
		
		InfoDialog crouton = InfoDialog.make(activity, view);
		crouton.setConfiguration(config);
		
		return crouton;
	}

}
