/*
 * Runs the GDPRActualizarPublicidad command with every indicator's id and selection, without a
 * tag. A navigation reply hands its popup title, body and screen to the listener's send, and a
 * result calls onResponse with null because no reply data is read.
 */
package gdpr.screens;

import activa.model.ModelAction;
import app.callback.RequestListener;
import gdpr.model.GdprIndicator;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class GdprUpdateAdvertising extends ModelAction {

	private RequestListener navigator;
	private Vector<Hashtable> indicators;

	public GdprUpdateAdvertising(RequestListener navigator, ArrayList<GdprIndicator> indicators) {
		this.navigator = navigator;
		// Snapshot taken at construction: later edits to the indicators do not reach the request,
		// and a null list sends an empty Vector.
		this.indicators = new Vector<Hashtable>();
		if(indicators != null){
			for (int i = 0; i < indicators.size(); i++) {
				this.indicators.add(indicators.get(i).toKHashtable());
			}
		}
		setCommandName("GDPRActualizarPublicidad");
	}
	
    @Override
    public void onStart() {
        prepareCommand();
        putParam("INDICADORES", this.indicators);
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
		// Listeners get null here, unlike the consult command, which passes a GdprConsent.
		this.navigator.onResponse(null);
	}
}
