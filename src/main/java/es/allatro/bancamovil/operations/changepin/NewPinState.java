/*
 * Takes the new PIN and rejects one equal to the session token, ignoring case, by showing an error
 * and re-showing its instructions. Otherwise it stores the PIN on the activity for ConfirmPinState
 * to compare against.
 */
package es.allatro.bancamovil.operations.changepin;

import com.elroro.utils.DialogUtils;

import app.controller.SessionController;

import es.caixagalicia.activamovil.R;

/**
 * Estado en el que se espera la lectura del nuevo PIN
 */
public class NewPinState extends CambioPinState {
	
	@Override
	public void setActivity(CambioPin activity) {
		super.setActivity(activity);
		
		//Instrucciones
		activity.showInstructions(R.string.cambio_pin_nuevo_pin);
		activity.setEstadoImage(R.drawable.ic_cambio_pin_nuevo);
	}
	
	@Override
	public void onAccept() {
		// Accept or back leaves the flow instead of returning to current PIN entry.
		activity.finishFlow();
	}
	
	@Override
	public void onDetach(CambioPin activity) {
	}

	@Override
	public void onPinEntered(String pin) {
		String tokenCache = SessionController.attach(activity).getToken();
		if (tokenCache.equalsIgnoreCase(pin)) {
			showError(R.string.cambio_pin_pin_igual, new DialogUtils.ActionListener() {
				@Override
				public void onAction() {
					activity.showInstructions(R.string.cambio_pin_nuevo_pin);
				}
			});
		} else {
			activity.setNewPin(pin);
			activity.setState(new ConfirmPinState());
		}
	}
}
