/*
 * Sends the "CambioMovilConfirmacion" command, which confirms a phone change with a validation
 * identifier and the code the user entered. onStart prepares the command, adds both values and
 * starts it. On failure, navigate logs KO and passes the popup title, popup text and screen table
 * to the listener. On success, onResult logs OK, clears the session cache updater and hands the
 * result to the listener wrapped in ValidationFlags.
 */
package mobilechange;

import activa.model.ModelAction;
import app.callback.RequestListener;
import app.contact.ValidationFlags;
import app.session.SessionCache;
import es.allatro.bancamovil.AnalyticsHelper;

import java.util.Hashtable;

/**
 * Commando para confirmar un cambio de telefono de usuario desde la app
 * 
 */
public class VerifyMobileChangeCommand extends ModelAction {
	private RequestListener callback;
	
	private String validationId;
	private String validationCode;
	
	public VerifyMobileChangeCommand(String validationId, String validationCode, RequestListener callback){
		 this.callback = callback;
		 this.validationId = validationId;
		 this.validationCode = validationCode;
		 setCommandName("CambioMovilConfirmacion");
	}
	 
	@Override
	public void onStart() {		
		
		prepareCommand();
		
		putParam("IDENTIFICADOR_VALIDACION", this.validationId);
		 putParam("CODIGO_VALIDACION", this.validationCode);
		
		startCommand();
	}
	 
	@Override
	protected void navigate(Hashtable<String, Object> commandResult, ScreenAction action) 
	{
		AnalyticsHelper.logEventWithParam("CmdCambioMovilVerificar", "resultado_operacion", "KO");
		
		Hashtable pantalla = (Hashtable)commandResult.get("PANTALLA");
		String popup_titulo = (String)commandResult.get("POPUP_TITULO");
		String popup_texto = (String)commandResult.get("POPUP_TEXTO");
		
		callback.send(popup_titulo, popup_texto, pantalla, action);
		
        
	}
	 
	@Override
	protected void onResult(Hashtable commandResult)
	{
		AnalyticsHelper.logEventWithParam("CmdCambioMovilVerificar", "resultado_operacion", "OK");
		
		// The updater is cleared before the listener is notified, so any code reached from the
		// callback already sees it cleared.
		SessionCache.getInstance().clearUpdater();
		
		ValidationFlags flags = new ValidationFlags(commandResult);
		callback.onResponse(flags);
		
	}
}
