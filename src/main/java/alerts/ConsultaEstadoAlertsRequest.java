package alerts;

import activa.model.ModelAction;
import alerts2.AlertSettings;
import app.callback.RequestListener;
import com.elroro.CoreFacade;
import util.Constants;

import java.util.Hashtable;

/**
 * Queries the alert configuration with command "AlertasConsultaEstado". A success reaches the
 * listener as AlertSettings, and an error reaches it as a popup plus a screen.
 */
public class ConsultaEstadoAlertsRequest extends ModelAction {
	private RequestListener navigator;

	public ConsultaEstadoAlertsRequest(RequestListener navigator) {
		super();
		this.navigator = navigator;
		setCommandName("AlertasConsultaEstado");
	}

	/**
	 * Paso de la accion 0 del modelo
	 */
	@Override
	public void onStart() {
		// No parameters are added between prepareCommand and startCommand, so the command name is
		// the whole request.
		prepareCommand();
		startCommand();
	}

	/**
	 * Accion 1, en caso de error se pasa al navigator el popup y la pantalla que indica la respuesta.
	 */
	@Override
	protected void navigate(Hashtable<String, Object> hashtable, ScreenAction accion) {
		// The KO event is registered first, so it is logged even if a cast below fails.
		CoreFacade.registerEventDetailed(Constants.cmdAvisosConsultaConf, "resultado_operacion", "KO");
			
		Hashtable pantalla = (Hashtable) hashtable.get("PANTALLA");
		String popupTitle = (String) hashtable.get("POPUP_TITULO");
		String popupBody = (String) hashtable.get("POPUP_TEXTO");
		navigator.send(popupTitle, popupBody, pantalla, accion);
	}

	/**
	 * Accion 2, cuando nos vuelve el resultado del modelo
	 */
	@Override
	protected void onResult(Hashtable result) {
		CoreFacade.registerEventDetailed(Constants.cmdAvisosConsultaConf, "resultado_operacion", "OK");
		
		AlertSettings alertData = new AlertSettings(result);
		// The account is looked up by the contract's IBAN only when the response includes a
		// contract. Otherwise no account is set here.
		if(null != alertData.getContract()){
			alertData.setAccount(CoreFacade.getAccount(alertData.getContract().getIban()));
		}
		navigator.onResponse(alertData);
	}
}
