/*
 * Fetches the detail of a preauthorized product by id and delivers the result as a LoanProduct
 * through onResponse. A popup reply instead goes through send, with its title, text and screen
 * table. Each outcome logs an OK or KO analytics event with the access origin before the listener
 * is called.
 */
package preauthorized;

import activa.model.ModelAction;

import app.callback.RequestListener;

import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.vo.LoanProduct;

import java.util.Hashtable;

public class PreauthorizedProductDetail extends ModelAction {
	private RequestListener view;
	private String version;
	private String productId;
	private String accessOrigin;

	public PreauthorizedProductDetail(String productId, RequestListener view, String accessOrigin) {
		this.productId = productId;
		// A fixed value sent as PREAUTORIZADO_VERSION; no constructor argument changes it.
		version = "2";
		this.view = view;
		this.accessOrigin = accessOrigin;
		setCommandName("PreautorizadosDetalleProducto");
	}

	@Override
	public void onStart() {
		prepareCommand();
		putParam("ID_PREAUTORIZADO", productId);
		putParam("PREAUTORIZADO_VERSION", version);
		startCommand();
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void onResult(Hashtable pantalla) {
		trackResult(true);
		LoanProduct simulationResponse = new LoanProduct(pantalla);
		view.onResponse(simulationResponse);
	}

	@Override
	protected void navigate(Hashtable<String, Object> popup, ScreenAction action) {
		trackResult(false);
		Hashtable screenData = (Hashtable) popup.get("PANTALLA");

		// popup
		String title = (String) popup.get("POPUP_TITULO");
		String text = (String) popup.get("POPUP_TEXTO");
		view.send(title, text, screenData, action);
	}

	private void trackResult(boolean result) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("resultado_operacion", result ? "OK" : "KO");
		params.put("origen_acceso", accessOrigin);
		AnalyticsHelper.logEventWithParams("Preautorizado_Cuentas_Detalle", params);
	}
}
