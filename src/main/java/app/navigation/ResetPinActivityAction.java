package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;

import es.allatro.bancamovil.pinreset.ResetPinActivity;

/**
 * Mostrar la actividad de reseteo de PIN
 */
public class ResetPinActivityAction extends BaseContextHelper {

	/**
	 * Constructor de la actividad de reseteo de PIN
	 * @param context
	 */
	public ResetPinActivityAction(Context context) {
		super(context);
	}

	private String alias;

	/** The reset of a device that keeps no activation: the user it is for (ALIAS). */
	public ResetPinActivityAction(Context context, String alias) {
		super(context);
		this.alias = alias;
	}

	/**
	 * Realiza la acción de mostrar la actividad, se llama desde el punto donde se quiere activar.
	 */
	public void launch() {
		logExecution("ResetPinActivityAction");

		// The bundle carries the user when one was given (ALIAS). The component is resolved with
		// the application context.
		Bundle bundle = new Bundle();
		bundle.putString("ALIAS", alias);

		Intent intent = new Intent(getContext().getApplicationContext(), ResetPinActivity.class);
		intent.putExtras(bundle);
		getContext().startActivity(intent);
	}
	
}
