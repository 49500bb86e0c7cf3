package app.navigation;

import android.content.Context;
import android.content.Intent;

import app.ui.base.BaseContextHelper;

import es.allatro.bancamovil.dialogs.TimeOutActivity;

/**
 * Terminar la sesión actual, por inactividad
 * 
 */
public class SessionTimeOutAction extends BaseContextHelper {

	/**
	 * Constructor de la acción para forzar el fin de sesión por inactividad
	 * @param context
	 */
	protected SessionTimeOutAction(Context context) {
		// The constructor is protected, so other code creates instances through create() or a
		// subclass.
		super(context);
	}
	
	/**
	 * Método para instanciar la acción
	 * @param context utilizado para el intent
	 * @return instancia de esta acción
	 */
	public static SessionTimeOutAction create(Context context) {
		return new SessionTimeOutAction(context);
	}

	/**
	 * Realiza la acción de forzar el fin de sesión, se llama desde el punto donde se quiere activar.
	 */
	public void launch() {
		logExecution("SessionTimeOutAction");
		Intent intent = new Intent(getContext(), TimeOutActivity.class);
		// CATEGORY_HOME is added to the explicit TimeOutActivity intent.
		intent.addCategory(Intent.CATEGORY_HOME);
		// NEW_TASK lets this start from a non-Activity context. CLEAR_TOP finishes any activities
		// above an existing TimeOutActivity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getContext().startActivity(intent);
	}
}
