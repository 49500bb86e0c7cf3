package app.navigation;

import android.content.Context;
import android.content.Intent;

import app.ui.base.BaseContextHelper;
import es.allatro.bancamovil.info.AboutActivity;

/**
 * Launches the "about" activity.
 * 
 *
 */
public class AboutAction extends BaseContextHelper {

		
	/**
	 * Creates an {@code AboutAction} to be launched with {@link #launch()}.
	 */
	public AboutAction(Context context) {
		
		super(context);
			
	}
	
	
	@Override
	public void launch() {
		
		// This is the only step before the start; no extras are passed.
		logExecution("AboutActivityAction");
								
		// Built on the application context, while startActivity() still uses the constructor's
		// context.
		Intent ventana = new Intent(getContext().getApplicationContext(), AboutActivity.class);
		
		getContext().startActivity(ventana);
		
		
	}

}
