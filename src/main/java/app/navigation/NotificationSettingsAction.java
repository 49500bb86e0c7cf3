/*
 * Opens the notification settings screen. execute logs and then starts
 * ConfiguracionNotificacionesActivity with no extras.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;

import app.ui.base.BaseContextHelper;

import com.zenrivan.configuracionnotificaciones.ConfiguracionNotificacionesActivity;

public class NotificationSettingsAction extends BaseContextHelper {

    /**
     * Constructor
     * @param context Context de ejecucion
     */
    public NotificationSettingsAction(Context context) {
        super(context);
    }
    
    /**
     * Abre la configuracion de notificaciones
     */
    public void execute() {
        logExecution("ConfiguracionNotificacionesActivityAction");
        // The intent is built against the application context but started through the caller's
        // context.
        Intent myIntent = new Intent(getContext().getApplicationContext(), ConfiguracionNotificacionesActivity.class);
        getContext().startActivity(myIntent);
    }

}
