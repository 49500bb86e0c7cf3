/*
 * Sends a receipt payment as the "PagoRecibos" command. onStart turns the BarcodeReceipt into
 * request parameters: origin account or card, session token, receipt fields, surcharge fields for
 * format 522, and barcode data. Both result paths clear the session cache and pass the "PANTALLA"
 * table to the callback.
 */
package es.allatro.bancamovil.operations.pagorecibos;

import activa.model.ModelAction;

import app.controller.SessionController;
import app.session.SessionCache;

import callbacks.ResultCallback;

import com.elroro.vo.CuentaVO;
import com.elroro.vo.TarjetaVO;

import es.allatro.bancamovil.vo.BarcodeReceipt;

import java.util.Hashtable;

public class ReciboPagoRequest extends ModelAction {
	
	private BarcodeReceipt recibo;
	private ResultCallback callback;
	
	public ReciboPagoRequest(BarcodeReceipt recibo, ResultCallback callback) {
		this.recibo = recibo;
		this.callback = callback;
		
		setCommandName("PagoRecibos");
	}

	@Override
	public void onStart() {
		prepareCommand();
		
		// Any origin that is not a CuentaVO is cast to TarjetaVO, so the origin must be one of the
		// two.
		if (recibo.getOrigin() instanceof CuentaVO) {
			putParam("CUENTAORIGEN", ((CuentaVO)recibo.getOrigin()).getNumeroCuenta());
		} else {
			putParam("NUMEROTARJETA", ((TarjetaVO)recibo.getOrigin()).getNumeroTarjeta());
		}
		putParam("PIN", SessionController.getInstance().getToken());
		putParam("IMPORTE", recibo.getAmount());
		putParam("CLAVE_EMPRESA", recibo.getClaveEmpresa());
		putParam("MODALIDAD", recibo.getModalidad());
		putParam("SUFIJO", recibo.getSufijo());
		// Appending "" turns the date into a string; a null value becomes the text "null".
		putParam("FECHA_LIMITE", recibo.getFechaLimite() + "");
		putParam("ID_COBRO", recibo.getIdCobro());
		putParam("REFERENCIA", recibo.getReferencia());
		putParam("DOMICILIAR_PAGO", recibo.getDomiciliarPago());
		// Format 522 receipts carry surcharge data
		if (recibo.getFormatCode() == 522) {
			putParam("ID_COBRO_RECARGO", recibo.getReversalCode());
			putParam("REFERENCIA_RECARGO", recibo.getExtendedReference());
			putParam("IMPORTE_RECARGO", recibo.getSecondAmount());
			putParam("FECHA_LIMITE_RECARGO", recibo.getSecondDate() + "");
		}

		// The barcode-reader flag is "SI" only for a valid scanned receipt, and only then is the
		// original barcode sent.
		String lectura = "NO";
		if(recibo.getValid()){
			putParam("BARCODE_ORIGINAL", recibo.getBarcodeOriginal());
			lectura = "SI";
		}

		putParam("LECTOR_CODE_1D", lectura);
		
		startCommand();
	}

	@Override
	protected void onResult(Hashtable<String, Object> result) {
		// Both result paths clear every session cache entry before calling back.
		SessionCache.getInstance().clearAll();
		
		Hashtable<String, Object> comunicationResult = (Hashtable<String, Object>)result.get("PANTALLA");
		
		// Direct results go to onFavorite with no action, while navigate passes its action to
		// onResponse.
		callback.onFavorite(comunicationResult, null);
	}
	@Override
	protected void navigate(Hashtable<String, Object> result, ScreenAction action) {
		SessionCache.getInstance().clearAll();
		
		Hashtable<String, Object> comunicationResult = (Hashtable<String, Object>)result.get("PANTALLA");
		
		callback.onResponse(comunicationResult, action);
	}
}
