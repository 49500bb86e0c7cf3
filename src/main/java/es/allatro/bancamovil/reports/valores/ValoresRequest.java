/*
 * Model action that runs the ConsultaDepositante command for one depositor number and converts the
 * VALORES reply into a Hashtable from each section key to a Vector of ValorVO, passed to the
 * one-argument onResponse. Screen-level replies go to the two-argument onResponse, unwrapped from
 * PANTALLA when present.
 */
package es.allatro.bancamovil.reports.valores;

import activa.model.ModelAction;
import app.callback.ResponseListener;
import es.allatro.bancamovil.vo.ValorVO;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ValoresRequest extends ModelAction {

	private String numeroDepositante;
	private ResponseListener listener;
	
	public ValoresRequest(String numeroDepositante, ResponseListener listener) {
		this.numeroDepositante = numeroDepositante;
		this.listener = listener;
		
		this.setCommandName("ConsultaDepositante");
	}

	@Override
	public void onStart(){
		prepareCommand();
		putParam("NUMERODEPOSITANTE", numeroDepositante);
		startCommand();
	}

	@Override
	protected void navigate(Hashtable<String, Object> infoResumida, ScreenAction action){
		// With a PANTALLA table present only that inner table is forwarded; otherwise the whole
		// reply.
		if(infoResumida.containsKey("PANTALLA")){
			listener.onResponse((Hashtable)infoResumida.get("PANTALLA"), action);
		}else{
			listener.onResponse(infoResumida, action);
		}
	}
	
	@Override
	protected void onResult(Hashtable data) {
		Hashtable resultValores = (Hashtable) data.get("VALORES");
		Hashtable valoresMap = new Hashtable();
		// VALORES must be a Hashtable of Vectors; a key holding three hashtables yields a Vector
		// of three ValorVO in the same order. A missing VALORES throws NullPointerException.
		for (Enumeration tipoValores = resultValores.keys(); tipoValores.hasMoreElements(); ){
			String tipoValor = (String) tipoValores.nextElement();
			Vector valores = (Vector) resultValores.get(tipoValor);
			Vector vo = new Vector<ValorVO>(valores.size());
			for(Enumeration e = valores.elements(); e.hasMoreElements(); ){
				ValorVO val = new ValorVO((Hashtable) e.nextElement());
				vo.addElement(val);
			}
			valoresMap.put(tipoValor, vo);
		}
		listener.onResponse(valoresMap);
	}

}
