/*
 * Sends the "AportacionPlan" command with the session token and the PlanPaymentVO's origin, plan
 * and amount, then hands the returned "PANTALLA" table to the ResultCallback. Both response paths
 * clear the whole session cache before they notify.
 */
package es.allatro.bancamovil.operations.aportacionplanes;

import activa.model.ModelAction;

import callbacks.ResultCallback;
import app.controller.SessionController;
import app.session.SessionCache;

import es.allatro.bancamovil.vo.PlanPaymentVO;

import java.util.Hashtable;

public class AportacionPlanRequest extends ModelAction {
	private PlanPaymentVO params;
	private ResultCallback listener;
	
	public AportacionPlanRequest (PlanPaymentVO params, ResultCallback listener) {
		this.params = params;
		this.listener = listener;
		
		setCommandName("AportacionPlan");
	}
	

	@Override
	public void onStart() {

		prepareCommand();
		
        // Parameters are added between prepareCommand and startCommand. The token is read when the
        // request starts, not when it is constructed.
        putParam( "PIN", SessionController.getInstance().getToken() );
		putParam( "ORIGEN", this.params.getOrigin() );
		putParam( "DAT_PLAN", this.params.getPlan() );
		putParam( "IMPORTE", this.params.getAmount() );
		
		startCommand();
		
	}
	
	/**
	 * Passes the screen and the action to onResponse. The callback is optional and is skipped when
	 * null.
	 */
	@Override
	protected void navigate(Hashtable<String, Object> rawData,
			ScreenAction action) {

        SessionCache session = SessionCache.getInstance();

        session.clearAll();

		Hashtable screen = (Hashtable)rawData.get("PANTALLA");
		if (listener != null) {
			listener.onResponse(screen, action);
		}
	}	
	
	/**
	 * Unlike navigate, this path reports through onFavorite and passes no action.
	 */
	@Override
	protected void onResult(Hashtable<String, Object> table) {

		// Se limpia la caché de sesión antes de notificar el resultado
		
		SessionCache session = SessionCache.getInstance();
		
		session.clearAll();
		
		Hashtable screen = (Hashtable)table.get("PANTALLA");
		if (listener != null) {
			listener.onFavorite(screen, null);
		}
	}
	
}
