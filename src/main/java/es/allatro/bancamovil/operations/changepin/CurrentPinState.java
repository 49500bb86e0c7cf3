package es.allatro.bancamovil.operations.changepin;

import com.elroro.utils.DialogUtils;

import app.controller.SessionController;
import app.navigation.ExitAction;

import es.caixagalicia.activamovil.R;

/**
 * Estado en el que se espera la lectura del PIN actual (el PIN a cambiar)
 */
public class CurrentPinState extends CambioPinState {
	
	@Override
	public void setActivity(CambioPin activity) {
		super.setActivity(activity);
		
		//Pantalla de instrucciones iniciales
		activity.showInstructions(R.string.cambio_pin_pin_actual);
		activity.setEstadoImage(R.drawable.ic_cambio_pin_actual);
	}
	
	@Override
	public void onAccept() {
		activity.finishFlow();
	}
	
	/**
	 * Leaving this state resets attempts, so the later states count from zero. It also restores
	 * the initial image.
	 */
	@Override
	public void onDetach(CambioPin activity) {
		//Resetear el contador de intentos
		this.activity.resetAttempts();
		//Pantalla de instrucciones iniciales
		this.activity.setEstadoImage(R.drawable.ic_cambio_pin_actual);
	}

	@Override
	public void onPinEntered(String pin) {
		String tokenCache = SessionController.attach(activity).getToken();
		// Compared case-insensitively with the session token.
		if (tokenCache.equalsIgnoreCase(pin)) {
			NewPinState estado = new NewPinState();
			activity.setState(estado);
		} else {
			//Incrementar los intentos
			activity.incrementAttempts();
			// The third wrong PIN shows an error and then exits. The first and second show an
			// error and ask again.
			if (activity.getAttempts() >= 3) {
				showError(R.string.cambio_pin_muchos_errores, new DialogUtils.ActionListener() {
					@Override
					public void onAction() {
						new ExitAction(activity).launch();
					}
				});
			} else {
				showError(R.string.cambio_pin_pin_incorrecto, new DialogUtils.ActionListener() {
					@Override
					public void onAction() {
						activity.showInstructions(R.string.cambio_pin_pin_actual);
					}
				});
			}
		}
	}
}
