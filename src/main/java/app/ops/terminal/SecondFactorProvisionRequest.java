/*
 * Sends the command that provisions a second factor for an activation number, using auto-provision
 * preparation and dispatch instead of the session command path. Along with the number it sends the
 * alias, app version, the instance id from DeviceUtils, a nonce and the locale. On success the
 * listener gets an empty table, and navigate forwards only the RESULTADO text, with an empty title
 * and no screen.
 */
package app.ops.terminal;

import activa.model.ModelAction;
import activa.model.ModelAction.ScreenAction;

import app.callback.RequestListener;
import app.di2.DeviceUtils;

import es.allatro.bancamovil.App;

import java.util.Date;
import java.util.Hashtable;

public class SecondFactorProvisionRequest extends ModelAction {

	private String activationNumber;
	private RequestListener listener;
	private String nonce;
	private String alias;
	
	public SecondFactorProvisionRequest(String activationNumber, String alias, RequestListener listener) {
		setCommandName("ProvisionSecondFactorCall");
		this.activationNumber = activationNumber;
		this.listener = listener;
		// The nonce is the construction time as decimal epoch milliseconds, so it stays fixed for
		// the life of this object.
		this.nonce = Long.toString(new Date().getTime());
		this.alias = alias;
	}
	
	@Override
	public void onStart() {
		prepareAutoProvision(activationNumber);
		putParam("NACTIVA", activationNumber);
		putParam("ALIAS", alias);
		putParam("VERSION", App.getInstance().getVersionName());
		putParam("TERMINAL_ID", DeviceUtils.getFirebaseInstanceId());
		putParam("RND", nonce);
		putParam("IDIOMA", App.getInstance().getLocale());
		dispatch();
	}
	
	@Override
	protected void onResult(Hashtable<String, Object> result) {
		Hashtable<String, Object> response = new Hashtable<String, Object>();
		listener.onResponse(response);
	}
	
	@Override
	protected void navigate(Hashtable<String, Object> result, ScreenAction action) {
		Hashtable<String, Object> response = new Hashtable<String, Object>();
		String resultado = (String)result.get("RESULTADO");
		listener.send("", resultado, null, action);
	}
}
