package app.navigation;

import android.content.Context;
import android.content.Intent;

import app.ui.base.BaseContextHelper;

import es.allatro.bancamovil.info.privacidad.PrivacidadActivity;

/**
 * Acción para mostrar la actividad de privacidad
 */
public class PrivacyActivityAction extends BaseContextHelper {

	/**
	 * Constructor de la acción de la actividad de privacidad
	 * 
	 * @param context
	 */
	public PrivacyActivityAction(Context context) {
		super(context);
	}

	/**
	 * Realiza la acción de mostrar la actividad, se llama desde el punto donde se quiere activar.
	 */
	public void launch() {

		logExecution("PrivacidadActivityAction");

		// No intent flags are set, so the context is expected to be an Activity that can start
		// another activity in its own task.
		Intent intent = new Intent(getContext(), PrivacidadActivity.class);
		getContext().startActivity(intent);
	}

}
