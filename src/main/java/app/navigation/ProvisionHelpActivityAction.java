package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;

import es.allatro.bancamovil.provision.ProvisionAyudaActivity;

/**
 * Mostrar la actividad de ayuda al proceso de activación
 */
public class ProvisionHelpActivityAction extends BaseContextHelper {

	/**
	 * Constructor de la actividad de ayuda al proceso de activación
	 * @param context
	 */
	public ProvisionHelpActivityAction(Context context) {
		super(context);
	}

	/**
	 * Realiza la acción de mostrar la actividad, se llama desde el punto donde se quiere activar.
	 */
	public void launch() {
		logExecution("ProvisionAyudaActivityAction");

		// The bundle stays empty, so the help screen receives no extras. The component is resolved
		// with the application context, but the activity is started with the caller's context.
		Bundle bundle = new Bundle();

		Intent intent = new Intent(getContext().getApplicationContext(), ProvisionAyudaActivity.class);
		intent.putExtras(bundle);
		getContext().startActivity(intent);
	}

}
