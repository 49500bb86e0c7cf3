/*
 * Builds and sends the first PIN reset command in one of two modes, chosen by useSession. With a
 * session it prepares an ordinary command, attaches a Talratia risk event when one is returned,
 * and starts it. Without one it prepares a PIN reset keyed on the alias, then sends the alias,
 * phone and prefix. navigate gives the Requester a title, text and screen table, and onResult
 * gives it the activation number, session id and screen table.
 */
package app.ops.pinreset;

import activa.model.ModelAction;
import activa.model.ModelAction.ScreenAction;

import app.callback.Requester;
import app.model.pinreset.PinResetStep1Data;

import risk.RiskAssessment;

import coreutils.CoreUtils;

import java.util.Hashtable;

public class PinResetStep1Request extends ModelAction {
	
	private PinResetStep1Data data;
	private Requester listener;
	private boolean useSession;
	
	public PinResetStep1Request(PinResetStep1Data data, boolean useSession, Requester listener) {
		this.data = data;
		this.listener = listener;
		this.useSession = useSession;
		setCommandName("ReseteoPinPaso1");
	}
	
	@Override
	public void onStart() {
		
		if (useSession) {
			prepareCommand();
		} else {
			prepareResetPin(data.getAlias());
		}
		
	
		
		if (useSession) {
			/** Envío información de seguridad por talratia **/
			RiskAssessment risk = CoreUtils.INSTANCE.getTalratia().calculateSessionOperationRisk(commandName, true);
			// A null assessment means no risk event parameters are sent.
			if(risk!=null)
			{
				putParam("TALRATIA_PINPOINT_EVENT_SEND",risk.getEventSend());
				putParam("TALRATIA_PINPOINT_EVENT_ID",risk.getEventId());
			}
		}
		
		if (useSession == false) {
			putParam("ALIAS", data.getAlias());
		}
		
		if (useSession) {
			startCommand();
		} else {
			// Only the sessionless mode sends fields from data; the session mode sends none of
			// them.
			putParam("TELEFONO", data.getPhone());
			putParam("PREFIJO", data.getPrefix());			
			launch();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void navigate(Hashtable<String, Object> result, ScreenAction action) {
		Hashtable<String, Object> respuesta = (Hashtable<String, Object>) result.get("PANTALLA");
		String resultTitle = (String) result.get("RESULT_TITLE");
		String resultText = (String) result.get("RESULT_TEXT");
		if (listener != null) {
			listener.send(resultTitle, resultText, respuesta, action);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onResult(Hashtable<String, Object> result) {
		Hashtable<String, Object> respuesta = (Hashtable<String, Object>) result.get("PANTALLA");
		// The activation number goes to the Requester first and the session id second; the second
		// step sends these back as NACTIVA and ID_SESION.
		String idsesion = (String) result.get("ID_SESION");
		String nactiva = (String) result.get("NACTIVA");
		if (listener != null) {
			listener.send(nactiva, idsesion, respuesta);
		}
	}
}
