package buzon.subida;

import android.content.Context;
import android.content.Intent;

import app.ui.base.BaseContextHelper;

import com.zenrivan.configuracionnotificaciones.ConfiguracionNotificacionesActivity;

/**
 * Clase que se encarga de crear el Intent a la activity de configuracion de notificaciones
 * 
 *
 */
public class NotificationSettingsAction extends BaseContextHelper {

	public NotificationSettingsAction(Context context) {
		super(context);
	}	
    

	/**
	 * Metodo en el que se instancia un Intent para lanzar la activity.
	 */
	@Override
	public void execute() {		
		this.logExecution("ConfiguracionNotificacionesActivityAction");				
    	// No extras are added, so the activity opens with its defaults. The component is resolved
    	// through the application context, while the launch goes through getContext().
    	Intent intent = new Intent(getContext().getApplicationContext(), ConfiguracionNotificacionesActivity.class);
    	
				
		getContext().startActivity(intent);
	}	
}
