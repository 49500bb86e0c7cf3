/*
 * Reports the user's answer on one carousel screen: pantalla picks which request parameter carries
 * valor (1 phone, 2 email, 3 GDPR), an optional GDPR tag is added, and both outcomes are logged
 * with the answer mapped to a readable label.
 */
package carousel;

import activa.model.ModelAction;

import es.allatro.bancamovil.AnalyticsHelper;

import java.util.Hashtable;

public class CarouselWelcomeResultCommand extends ModelAction {

	private String valor=null;
	private int pantalla=0;
	private String gdprTag = null;

	public CarouselWelcomeResultCommand(int pantalla, String valor, String tagGdpr) {
		super();
		this.valor=valor;
		this.pantalla=pantalla;
		this.gdprTag = tagGdpr;
		this.setCommandName("CarrouselBienvenidaResultado");
	}

	@Override
	public void onStart() {
		prepareCommand();

		// Parameters are added between prepareCommand and startCommand; a pantalla outside 1 to 3
		// sends no answer parameter.
		if (pantalla==1) {
			putParam("TELEFONO", valor);
		}
		else if (pantalla==2) {
			putParam("EMAIL", valor);
		}
		else if (pantalla==3) {
			putParam("GDPR", valor);
		}

		if (gdprTag != null && !gdprTag.isEmpty()){
			putParam("GDPR_TAG", gdprTag);
		}

		startCommand();
	}

	@Override
	protected void navigate(Hashtable<String, Object> params, ScreenAction action) {
		AnalyticsHelper.logEventWithParams("CmdCarrouselResultado", getAnalyticsParams(false));
	}

	@Override
	protected void onResult(Hashtable result) {
		AnalyticsHelper.logEventWithParams("CmdCarrouselResultado", getAnalyticsParams(true));
	}

	private Hashtable<String,String> getAnalyticsParams(boolean ok){

		Hashtable<String,String> map = new Hashtable<String,String>();
		map.put("resultado_operacion", ok?"OK":"KO");

		// Example: pantalla 2 with valor "s" logs email=TRUE; an unknown or null valor matches no
		// branch and logs an empty string.
		String valorFiltrado="";

		if ("S".equalsIgnoreCase(valor)) {
			valorFiltrado = "TRUE";
		} else if ("N".equalsIgnoreCase(valor)) {
			valorFiltrado = "FALSE";
		} else if ("P".equalsIgnoreCase(valor)) {
			valorFiltrado = "POSTPONER";
		}

		if (pantalla==1) {
			map.put("telefono", valorFiltrado);
		}
		else if (pantalla==2) {
			map.put("email", valorFiltrado);
		}
		else if (pantalla==3) {
			map.put("gdpr", valorFiltrado);
		}
		
		return map;
	}
}
