/*
 * Final state of the flow. Attaching it reveals the success view, and accept or back leaves
 * through handleAction with the base screen action. PIN input is ignored.
 */
package es.allatro.bancamovil.operations.changepin;

import activa.model.ModelAction;

public class CambioPinDoneState extends CambioPinState {
	
	@Override
	public void setActivity(CambioPin activity) {
		super.setActivity(activity);
		
		activity.showResult();
	}
	
	@Override
	public void onAccept() {
		activity.handleAction(ModelAction.ScreenAction.BASE_SCREEN_ACTION);
	}

	@Override
	public void onPinEntered(String pin) {
	}

	@Override
	public void onDetach(CambioPin activity) {
	}
	@Override
	public boolean isAcceptVisible() {
		return true;
	}
}
