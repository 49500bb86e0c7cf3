/*
 * Sends the AltaOTEE command that registers a single or periodic transfer from an AltaOteeVO, then
 * passes the server's PANTALLA entry to a ResultCallback. onStart fills the parameters and starts
 * the command; the response arrives through navigate or onResult.
 */
package es.allatro.bancamovil.operations.altaotee;

import activa.model.ModelAction;
import app.controller.SessionController;
import app.session.SessionCache;
import callbacks.ResultCallback;
import es.allatro.bancamovil.vo.AltaOteeVO;

import java.util.Hashtable;

public class AltaOteeRequest extends ModelAction {
	private ResultCallback callback;
	private AltaOteeVO transferVo;
	
	public AltaOteeRequest(AltaOteeVO transferVo, ResultCallback callback){
		this.transferVo = transferVo;
		this.callback = callback;
		this.setCommandName("AltaOTEE");
	}
	
	@Override
	public void onStart() {
		prepareAutoProvision(null);
		putParam("PIN", SessionController.getInstance().getToken());

		putParam("ORIGEN", transferVo.getOrigen());
		putParam("DESTINO", transferVo.getDestino().getNumeroCuenta());
		putParam("IMPORTE", transferVo.getImporte());
		putParam("CONCEPTO", transferVo.getConcepto());
		// A periodic transfer sends its period and start and end dates; a single one sends only
		// the execution date.
		if (transferVo.isPeriodica()){
			putParam("PERIODICA", "SI");
			putParam("PERIODICIDAD", transferVo.getPeriodicidad());
			putParam("FECHA_INICIO", transferVo.getFechaInicio());
			putParam("FECHA_FIN", transferVo.getFechaFin());
		}
		else {
			putParam("PERIODICA", "NO");
			putParam("FECHA_EJECUCION", transferVo.getFechaEjecucion());
		}
		
		this.startCommand();
	}

	@Override
	protected void navigate(Hashtable<String, Object> response, ScreenAction action) {
		// The session cache is cleared on both response paths before reporting. With a null
		// callback the result is dropped.
		SessionCache.getInstance().clearAll();
		
		Hashtable<?,?> screen = (Hashtable<?, ?>) response.get("PANTALLA");
		
		if (callback != null)
			callback.onResponse(screen, action);
	}

	@Override
	protected void onResult(Hashtable<String, Object> response) {
		SessionCache.getInstance().clearAll();
		
		Hashtable<?,?> screen = (Hashtable<?, ?>) response.get("PANTALLA");
		
		// Direct results reach onFavorite with no action, whereas navigate passes its action to
		// onResponse.
		if (callback != null)
			callback.onFavorite(screen, null);
	}

}
