/*
 * Sends one of two alert-dismissal commands, chosen by noMas in the constructor, and logs the
 * outcome to analytics: onResult logs OK and navigate logs KO, each under an event name matching
 * that choice.
 */
package alerts3;

import activa.model.ModelAction;

import es.allatro.bancamovil.AnalyticsHelper;

import java.util.Hashtable;

public class AlertDismissCommand extends ModelAction {
	
	/**
	 * Kept so both callbacks log under the event that matches the chosen command name.
	 */
	private boolean noMas = false;
	
	public AlertDismissCommand(boolean noMas) {
		
		this.noMas = noMas;
		
		if (noMas) {
			this.setCommandName("AlertasNoMas");
		}
		else {
			this.setCommandName("AlertasNoAhora");
		}
	}
	
	@Override
	public void onStart() {
		prepareCommand();
		startCommand();
	}
	
	@Override
	protected void navigate(Hashtable<String, Object> params, ScreenAction action) {
		AnalyticsHelper.logEventWithParam(noMas ? "CmdAvisosNoMostrarMas" : "CmdAvisosMostrarOtroMomento", "resultado_operacion", "KO");
	}
	
	@Override
	protected void onResult(Hashtable result) {
		AnalyticsHelper.logEventWithParam(noMas ? "CmdAvisosNoMostrarMas" : "CmdAvisosMostrarOtroMomento", "resultado_operacion", "OK");
	}
}
