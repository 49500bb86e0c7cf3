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

	private final String alias;

	/**
	 * Constructor de la actividad de ayuda al proceso de activación
	 * @param context
	 * @param alias the user typed on the provisioning screen, handed on to the PIN reset
	 */
	public ProvisionHelpActivityAction(Context context, String alias) {
		super(context);
		this.alias = alias;
	}

	/**
	 * Realiza la acción de mostrar la actividad, se llama desde el punto donde se quiere activar.
	 */
	public void launch() {
		logExecution("ProvisionAyudaActivityAction");

		// The bundle carries the typed user (ALIAS). The component is resolved with the
		// application context, but the activity is started with the caller's context.
		Bundle bundle = new Bundle();
		bundle.putString("ALIAS", alias);

		Intent intent = new Intent(getContext().getApplicationContext(), ProvisionAyudaActivity.class);
		intent.putExtras(bundle);
		getContext().startActivity(intent);
	}

}
