package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;

import es.allatro.bancamovil.provision.ProvisionAyudaSMSActivity;

/**
 * Mostrar la actividad de ayuda al proceso de activación vía SMS
 */
public class ProvisionHelpSmsActivityAction extends BaseContextHelper {

	/**
	 * Numero de activación
	 */
	private String activationNumber;

	/**
	 * Alias
	 */
	private String alias;

	/**
	 * Constructor de la actividad de ayuda al proceso de activación vía SMS
	 *
	 * @param context
	 * @param activationNumber
	 * @param alias
	 */
	public ProvisionHelpSmsActivityAction(Context context, String activationNumber, String alias) {
		super(context);
		this.activationNumber = activationNumber;
		this.alias = alias;
	}

	/**
	 * Realiza la acción de mostrar la actividad, se llama desde el punto donde se quiere activar.
	 */
	public void launch() {
		logExecution("ProvisionAyudaSMSActivityAction");

		Bundle bundle = new Bundle();
		// The receiving screen reads these extras by the keys "NACTIVA" and "ALIAS". A null number
		// or alias is stored as a null extra, not left out.
		bundle.putString("NACTIVA", activationNumber);
		bundle.putString("ALIAS", alias);

		Intent intent = new Intent(getContext().getApplicationContext(), ProvisionAyudaSMSActivity.class);
		intent.putExtras(bundle);
		getContext().startActivity(intent);
	}

}
