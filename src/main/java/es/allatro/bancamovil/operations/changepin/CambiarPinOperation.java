package es.allatro.bancamovil.operations.changepin;

import activa.model.ModelAction;

import risk.RiskAssessment;

import callbacks.ResultCallback;

import app.controller.SessionController;

import coreutils.CoreUtils;

import es.allatro.bancamovil.App;
import es.allatro.bancamovil.vo.PinChangeVO;

import java.util.Hashtable;

/**
 * Modelo para cambiar el PIN
 */
public class CambiarPinOperation extends ModelAction {

	private PinChangeVO pinData;
	
	/**
	 * Contexto en el que se llama
	 */
	private ResultCallback callback;
	
	/**
	 * @param pinData VO
	 * @param callback Lugar en el que se llama, donde hay que redirigir el resultado
	 */
	public CambiarPinOperation(PinChangeVO pinData, ResultCallback callback) {
		this.pinData = pinData;
		this.callback = callback;
		setCommandName("CambiarPIN");
	}

	@Override
	public void onStart() {
		this.prepareCommand();
		
        // Risk data for this command, added as parameters only when it is not null.
        RiskAssessment risk = CoreUtils.INSTANCE.getTalratia().calculateSessionOperationRisk(commandName, true);
        if (risk != null) {
        	putParam("TALRATIA_PINPOINT_EVENT_SEND", risk.getEventSend());
        	putParam("TALRATIA_PINPOINT_EVENT_ID", risk.getEventId());
        }

		// Both the current and the new PIN are sent.
		putParam("PIN", pinData.getPin());
		putParam("NEW_PIN", pinData.getNewPin());
        
		this.startCommand();
	}

	@Override
	protected void onResult(Hashtable result) {
		//Guardar la longitud y el nuevo PIN
		App.getPreferences().storeForm("PIN_LENGTH", String.valueOf(pinData.getNewPin().length()));
		// The session token becomes the new PIN, so later current-PIN checks compare against it.
		SessionController.getInstance().setToken(pinData.getNewPin());

		Hashtable pantalla = (Hashtable) result.get("PANTALLA");
		callback.onFavorite(pantalla, null);
	}

	@Override
	protected void navigate(Hashtable<String, Object> result, ScreenAction action) {
		// Failure and navigation paths store nothing and just forward the screen.
		Hashtable pantalla = (Hashtable) result.get("PANTALLA");
		callback.onResponse(pantalla, action);
	}

}
