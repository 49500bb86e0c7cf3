/*
 * Builds and sends the "CambioMovilSolicitud" command, which registers a new phone prefix and
 * number on the user's profile. After construction, onStart prepares the command, adds optional
 * risk data, the phone fields and an authentication flag, then starts it. The outcome comes back
 * through navigate, which logs KO, or onResult, which logs OK, and each hands its data to the
 * RequestListener given at construction.
 */
package mobilechange;

import activa.model.ModelAction;
import app.callback.RequestListener;
import es.allatro.bancamovil.AnalyticsHelper;
import coreutils.CoreUtils;

import risk.RiskAssessment;

import java.util.Hashtable;

/**
 * Commando para dar de alta un telefono en un perfil de usuario desde la app
 * 
 */
public class RequestMobileChangeCommand extends ModelAction {
	private RequestListener callback;
	
	private String prefix;
	private String phoneNumber;
	
	public RequestMobileChangeCommand(String prefix, String phoneNumber, int authMode, RequestListener callback){
		 this.callback = callback;
		 this.prefix = prefix;
		 this.phoneNumber = phoneNumber;
		 this.authMode = authMode;
		 setCommandName("CambioMovilSolicitud");
	}
	
	private int authMode;
	 
	@Override
	public void onStart() {		
		
		prepareCommand();
		// Risk data is optional. When the assessment returns null, the two TALRATIA params are not
		// sent.
		RiskAssessment event = CoreUtils.INSTANCE.getTalratia().calculateSessionOperationRisk(this.commandName, true);
		if (event != null) {
			this.putParam("TALRATIA_PINPOINT_EVENT_SEND", event.getEventSend());
			this.putParam("TALRATIA_PINPOINT_EVENT_ID", event.getEventId());
		}
		putParam("PREFIJO", this.prefix);
		putParam("TELEFONO", this.phoneNumber);
		
		// Only authMode 1 is sent as "A"; every other value, such as 0 or 2, is sent as "S".
		if (this.authMode == 1) {
			putParam("FORMA_AUTENTICACION", "A");
		}
		else {
			putParam("FORMA_AUTENTICACION", "S");
		}
		
		startCommand();
	}
	 
	@Override
	protected void navigate(Hashtable<String, Object> commandResult, ScreenAction action) 
	{
		// Logs the request as KO, then reads the popup title, popup text and screen table from the
		// result and forwards them unchanged to callback.send.
		AnalyticsHelper.logEventWithParam("CmdCambioMovilSolicitud", "resultado_operacion", "KO");
		
		Hashtable pantalla = (Hashtable)commandResult.get("PANTALLA");
		String popup_titulo = (String)commandResult.get("POPUP_TITULO");
		String popup_texto = (String)commandResult.get("POPUP_TEXTO");
		
		callback.send(popup_titulo, popup_texto, pantalla, action);
		
        
	}
	 
	@Override
	protected void onResult(Hashtable commandResult)
	{
		AnalyticsHelper.logEventWithParam("CmdCambioMovilSolicitud", "resultado_operacion", "OK");

		// VerifyMobileChangeCommand sends its validation identifier under this same key.
		String verificationId = (String) commandResult.get("IDENTIFICADOR_VALIDACION");
		
		callback.onResponse(verificationId);
		
	}
}
