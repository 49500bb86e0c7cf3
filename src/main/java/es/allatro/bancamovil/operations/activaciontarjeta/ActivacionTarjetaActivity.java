/*
 * Runs the card activation flow on the PIN-request screen, changing only the title, the log tag
 * and which request is sent on confirmation.
 */
package es.allatro.bancamovil.operations.activaciontarjeta;

import activa.model.ModelAction;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.operations.solicitudpintarjeta.SolicitudPinTarjetaActivity;

public class ActivacionTarjetaActivity extends SolicitudPinTarjetaActivity {

	@Override
	public String getDefaultTitle() {
		return getString(R.string.title_ActivacionTarjeta);
	}
	
	@Override
	protected ModelAction createConfirmOperation() {
		// With the form fragment present, the data is rebuilt from it. Otherwise the previously
		// held PIN data is used.
		if(this.fragment!= null)
			return new ActivacionTarjetaRequest(buildPinData(), this);
		else
			return new ActivacionTarjetaRequest(getPinData(), this);
	}
	
	@Override
	protected String getLogTag() {
		return "ActivacionTarjetaActivity";
	}


}
