/*
 * Sends the not-interested command for one preauthorized product id. It logs no analytics event.
 * Both result handlers are empty, so the stored listener is never called back.
 */
package preauthorized;

import activa.model.ModelAction;

import app.callback.RequestListener;

import java.util.Hashtable;

public class PreauthorizedNotInterested extends ModelAction {
	private RequestListener view;
	private String productId;

	public PreauthorizedNotInterested(String productId, RequestListener view) {
		this.productId = productId;
		this.view = view;
		setCommandName("PreautorizadosUsuarioNoInteresado");
	}

	@Override
	public void onStart() {
		prepareCommand();
		putParam("ID_PREAUTORIZADO", productId);
		startCommand();
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void onResult(Hashtable pantalla) {

	}

	@Override
	protected void navigate(Hashtable<String, Object> popup, ScreenAction action) {

	}

}
