package es.allatro.bancamovil.operations.changepin;

import com.elroro.utils.DialogUtils;

import es.caixagalicia.activamovil.R;

/**
 * Representa los estados de nuestro cambio de PIN
 */
public abstract class CambioPinState {

	/**
	 * Set through setActivity before any other method is called.
	 */
	protected CambioPin activity;
	
	public void setActivity(CambioPin activity) {
		this.activity = activity;
	}
	
	public abstract void onPinEntered(String pin);

	public abstract void onAccept();
	
	public abstract void onDetach(CambioPin activity);
	
	/**
	 * Hidden by default. Only the done state shows the accept item.
	 */
	public boolean isAcceptVisible() {
		return false;
	}

	/**
	 * Mostrar un cuadro de diálogo de error
	 * @param messageId Mensaje
	 * @param action Acción al cerrar el diálogo
	 */
	public void showError(int messageId, DialogUtils.ActionListener action) {
		String title = activity.getString(R.string.title_activity_cambio_pin);
		String message = activity.getString(messageId);
        // The title is always the PIN change screen title. The action runs when the dialog is
        // closed.
        DialogUtils.showDialog(activity, title, message, 1, action);
	}
}
