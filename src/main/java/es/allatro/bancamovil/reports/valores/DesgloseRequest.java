/*
 * Model action that runs the ConsultaDesgloseDeposito command for one holding and returns its lots
 * to a ResponseListener. onStart sets the depositor number and detail key as parameters and fires
 * the command; onResult turns each hashtable in VALORES into a SecuritiesVO and passes the
 * resulting Vector to the one-argument onResponse. Screen-level replies from navigate reach the
 * listener's two-argument onResponse, unwrapped from PANTALLA when present.
 */
package es.allatro.bancamovil.reports.valores;

import activa.model.ModelAction;
import app.callback.ResponseListener;
import es.allatro.bancamovil.vo.SecuritiesVO;
import es.allatro.bancamovil.vo.ValorGrupoVO;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DesgloseRequest extends ModelAction {

	/** The valor. */
	private String secondaryKey;
	
	/** The numero depositante. */
	private String numeroDepositante;
	
	/** The clave de detalle. */
	private String claveDetalle;
	
	private ResponseListener listener;
	
	public DesgloseRequest(String numeroDepositante, String claveDetalle, String secondaryKey, ResponseListener listener) {
		this.numeroDepositante = numeroDepositante;
		this.claveDetalle = claveDetalle;
		this.secondaryKey = secondaryKey;
		this.listener = listener;

		this.setCommandName("ConsultaDesgloseDeposito");
	}

	@Override
	public void onStart(){
		prepareCommand();
		putParam("NUMERODEPOSITANTE", numeroDepositante);
		putParam("CLAVEDETALLE", claveDetalle);
		startCommand();
	}

	/**
	 * Navigate.
	 *
	 * @param infoResumida the info resumida
	 */
	@Override
	protected void navigate(Hashtable<String, Object> infoResumida, ScreenAction action){
		// When the reply carries a PANTALLA table, only that inner table reaches the listener;
		// otherwise the whole reply is passed.
		if(infoResumida.containsKey("PANTALLA")){
			listener.onResponse((Hashtable)infoResumida.get("PANTALLA"), action);
		}else{
			listener.onResponse(infoResumida, action);
		}
	}
	
	@Override
	protected void onResult(Hashtable data) {
		// VALORES must hold a non-empty Vector of hashtables: a missing key leaves values null,
		// and an empty Vector makes firstElement throw NoSuchElementException.
		Vector values = (Vector) data.get("VALORES");
		
		Vector desgloses = new Vector();
		Vector groups = new Vector();
		Vector group = new Vector();
		Hashtable valor = (Hashtable) values.firstElement();
		SecuritiesVO currentValor = new SecuritiesVO(valor);
		String groupKey = currentValor.getAcquisitionDate();
		for (Enumeration e = values.elements(); e.hasMoreElements(); ){
			valor = (Hashtable) e.nextElement();
			currentValor = new SecuritiesVO(valor);
			desgloses.add(currentValor);
			if (!groupKey.equals(currentValor.getAcquisitionDate())){
				groups.addElement(new ValorGrupoVO(groupKey, group));
				group = new Vector();
				groupKey = currentValor.getAcquisitionDate();
			}
			group.addElement(currentValor);
		}
		groups.addElement(new ValorGrupoVO(groupKey, group));
		// The listener receives every lot, in the order the reply lists them.
		listener.onResponse(desgloses);
	}

}
