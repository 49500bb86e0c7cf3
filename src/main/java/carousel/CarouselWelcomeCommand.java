/*
 * Requests the welcome carousel and relays the outcome to a RequestListener: onResult logs OK and
 * hands over the whole result, while navigate logs KO and forwards a popup title, text, screen
 * table and action.
 */
package carousel;

import activa.model.ModelAction;

import app.callback.RequestListener;

import es.allatro.bancamovil.AnalyticsHelper;

import java.util.Hashtable;

public class CarouselWelcomeCommand extends ModelAction {

	/**
	 * Must be non-null: both callbacks call it without a check.
	 */
	private RequestListener manejadorRespuesta = null;

	public CarouselWelcomeCommand(RequestListener manejadorRespuesta) {
		super();
		this.manejadorRespuesta = manejadorRespuesta;
		this.setCommandName("CarrouselBienvenida");
	}

	@Override
	public void onStart() {
		prepareCommand();
		startCommand();
	}

	@Override
	protected void navigate(Hashtable<String, Object> params, ScreenAction action) {
		AnalyticsHelper.logEventWithParam("CmdCarrousel", "resultado_operacion", "KO");

		@SuppressWarnings("unchecked")
		Hashtable<String, Object> pantalla=(Hashtable<String, Object>)params.get("PANTALLA");
		String mensajeTitulo=(String)params.get("POPUP_TITULO");
		String mensajeTexto=(String)params.get("POPUP_TEXTO");

		manejadorRespuesta.send(mensajeTitulo, mensajeTexto, pantalla, action);
	}

	@Override
	protected void onResult(Hashtable result) {
		AnalyticsHelper.logEventWithParam("CmdCarrousel", "resultado_operacion", "OK");

		manejadorRespuesta.onResponse(result);
	}
}
