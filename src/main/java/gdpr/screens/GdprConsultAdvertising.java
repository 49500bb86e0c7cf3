/*
 * Runs the GDPRConsultaPublicidad command, optionally with a GDPR_TAG, and reports back through a
 * RequestListener. A result is wrapped in a GdprConsent and passed to onResponse; a navigation
 * reply passes its popup title, popup body and screen Hashtable to send.
 */
package gdpr.screens;

import activa.model.ModelAction;
import app.callback.RequestListener;
import gdpr.model.GdprConsent;

import java.util.Hashtable;

public class GdprConsultAdvertising extends ModelAction {

	private RequestListener navigator;
	private String gdprTag;

	public GdprConsultAdvertising(RequestListener navigator, String gdprTag) {
		this.navigator = navigator;
		this.gdprTag = gdprTag;
        setCommandName("GDPRConsultaPublicidad");
	}
	
    @Override
    public void onStart() {
        prepareCommand();
		// A null or empty tag leaves GDPR_TAG out of the request entirely.
		if(this.gdprTag != null && !this.gdprTag.isEmpty()){
			putParam("GDPR_TAG",this.gdprTag);
		}
        startCommand();
    }

	@Override
	protected void navigate(Hashtable<String, Object> navigationData, ScreenAction action) {
    	Hashtable screen = (Hashtable) navigationData.get("PANTALLA");
		String popupTitle = (String) navigationData.get("POPUP_TITULO");
		String popupBody = (String) navigationData.get("POPUP_TEXTO");
		this.navigator.send(popupTitle, popupBody, screen, action);
	}

	@Override
	protected void onResult(Hashtable data){
		// data must not be null, since GdprConsent reads keys from it directly.
		this.navigator.onResponse(new GdprConsent(data));
	}
}
