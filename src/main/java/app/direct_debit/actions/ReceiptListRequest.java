/*
 * Fetches the receipts of one debit and hands them to the listener as an OperationResult whose
 * items are MelratoDetail objects. When a previous OperationResult has a code, onStart sends the
 * three NUM_*_ADEU values it carries. onResult stores the same three response keys into a new
 * OperationResult. Passing that result into a new request therefore sends those values back under
 * their own keys.
 */
package app.direct_debit.actions;

import activa.model.ModelAction;
import app.callback.ResponseListener;
import app.melrato.model.Melrato;
import app.melrato.model.MelratoDetail;
import app.melrato.response.OperationResult;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ReceiptListRequest extends ModelAction {

	private Melrato melrato;
	private ResponseListener callback;
	private String cuentaCargo;
	private OperationResult previousResult;

	public ReceiptListRequest(Melrato melrato, String cuentaCargo, OperationResult previousResult, ResponseListener callback) {
		this.melrato = melrato;
		this.cuentaCargo = cuentaCargo;
		this.previousResult = previousResult;
		this.callback = callback;
		setCommandName("ListaRecibos");
	}

	@Override
	public void onStart() {
		
		prepareCommand();

		putParam("CUENTA", cuentaCargo);
		putParam("CODIGO_EMPRESA", melrato.getCodigoEmpresa());
		putParam("EMPRESA", melrato.getEmpresa());
		putParam("NUMERO_MELRATO", melrato.getNumeroMelrato());
		
		// A null result and an empty code both skip all three keys, so a first call sends only the
		// account and debit fields.
		if (previousResult != null && 
				(previousResult.getCode() != null && !"".equals(previousResult.getCode()))) {
			putParam("NUM_REMESA_ADEU", previousResult.getCode());
			putParam("NUM_ADEUDO_ADEU", previousResult.getMessage());
			putParam("NUM_TABLE_ADEU", previousResult.getDetail());
		}

		startCommand();
		
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onResult(Hashtable<String, Object> aResult) {
		
		Vector recibos = (Vector) aResult.get("RECIBOS");
		OperationResult result = new OperationResult();
		// Keys map to fields as code = NUM_REMESA_ADEU, message = NUM_ADEUDO_ADEU and detail =
		// NUM_TABLE_ADEU, the same mapping onStart reads back.
		result.setMessage((String)aResult.get("NUM_ADEUDO_ADEU"));
		result.setCode((String)aResult.get("NUM_REMESA_ADEU"));
		result.setDetail((String)aResult.get("NUM_TABLE_ADEU"));
		
		Vector final_recibos = new Vector();
		// A missing or empty RECIBOS still reaches the listener, with an empty items Vector.
		if (recibos!=null && recibos.size() > 0) {
			Enumeration is = recibos.elements();
			
			while (is.hasMoreElements()) {
				
				Hashtable recibo = (Hashtable)is.nextElement();
				MelratoDetail detallesMelrato = new MelratoDetail(recibo);
				final_recibos.addElement(detallesMelrato);
				
			}
		}
			
		result.setItems(final_recibos);
		
		callback.onResponse(result);
		
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void navigate(Hashtable<String, Object> aResult, ScreenAction action) {
		
		if (aResult.containsKey("PANTALLA")) {
			Hashtable pantalla = (Hashtable) aResult.get("PANTALLA"); 
			callback.onResponse(pantalla, action);
		} else {
			callback.onResponse(
					aResult, action);			
		}
		
	}
	
}
