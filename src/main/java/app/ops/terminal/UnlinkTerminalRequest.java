/*
 * Unlinks this device by sending the session token as PIN, together with device identifiers and
 * the stored notification token. statusOK intercepts a KO_RMS result: it clears every preference
 * except resources, sets USEJAD to NO and calls onResult directly; any other result goes through
 * the normal handling. onResult wipes all preferences, sets USEJAD to NO again, blanks the session
 * token and signals the screen through onFavorite with two nulls.
 */
package app.ops.terminal;

import activa.model.ModelAction;
import activa.model.ModelAction.ScreenAction;

import callbacks.ResultCallback;
import app.controller.SessionController;
import app.di2.DeviceUtils;
import app.persistence.PersistenceManager;

import com.braroto.abancanetwork.utils.SerializableConverter;

import es.allatro.bancamovil.App;

import java.util.Hashtable;

public class UnlinkTerminalRequest extends ModelAction {

	private ResultCallback screenHandler;
	
	public UnlinkTerminalRequest(ResultCallback screenHandler) {
		setCommandName("DesvincularTerminal");
		this.screenHandler = screenHandler;
	}

	@Override
	public void onStart() 
	{
		prepareCommand();
			
		SessionController sc = SessionController.getInstance();
		
		putParam("PIN", sc.getToken());
		
		PersistenceManager pm = App.getPreferences();

		// The notification token falls back to an empty string when none is stored, so the
		// parameter is always sent.
		String notificationToken = "";
		if(pm.getForm("NOTIFICATION_TOKEN") != null) {
			notificationToken = pm.getForm("NOTIFICATION_TOKEN");
		}
		
		String oldTerminalId = DeviceUtils.getDeviceId2();
		// OLD_TERMINAL_ID goes out only when the older device id exists.
		if (oldTerminalId != null) {
			putParam("OLD_TERMINAL_ID", oldTerminalId);
		}

		putParam("TERMINAL_ID", DeviceUtils.getFirebaseInstanceId());
		putParam("PLATFORM", DeviceUtils.getPlatformType());
		putParam("VARIANTE", DeviceUtils.getOsFamily());
		putParam("NOTIFICATION_TOKEN",notificationToken);
		putParam("NOTIFICATION_APP_ID",DeviceUtils.getNotificationProvider());
		
		startCommand();
	}
	
	@Override
	protected void statusOK(uk.co.developnet.kserializable.SerializableHashtable kResponse) {
		try {
			Hashtable<String,Object> receivedParams = SerializableConverter.convertHashtable(kResponse);
			String response = (String) receivedParams.get("RESULTADO");

			if(response.equals("KO_RMS")) {
				PersistenceManager pm = App.getPreferences();
				pm.deleteAllButResources();
		    	pm.storeForm("USEJAD", "NO");	
		    	
		    	onResult(receivedParams);
			}
			else {
				super.statusOK(kResponse);
			}
		} catch (Exception e) {
			// Any exception here, including a failed conversion, is reported as an error with code
			// 4 rather than passed to the caller.
			statusERROR("Exception " + e.getMessage(), 4);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void navigate(Hashtable<String, Object> result, ScreenAction action) {
		Hashtable<String, Object> respuesta = (Hashtable<String, Object>) result.get("PANTALLA");
		screenHandler.onResponse(respuesta, action);
	}
	
	@Override
	protected void onResult(Hashtable result) {
		SessionController sc = SessionController.getInstance();	
		App.getPreferences().deleteAll();
		App.getPreferences().storeForm("USEJAD", "NO");	
		sc.setToken("");

		// Hemos completado la desvinculación de terminal
		screenHandler.onFavorite(null, null);
	}
}
