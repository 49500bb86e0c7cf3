package buzon.subida;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;

import com.zenrivan.detallefirmaspendientes.DetalleFirmasPendientesActivity;

/**
 * Clase que se encarga de crear el Intent a la activity con el detalle de las firmas pendientes
 * 
 *
 */
public class DetalleFirmasPendientesAction extends BaseContextHelper {

	private String apiId;
	
	
	public DetalleFirmasPendientesAction(Context context, String apiId) {
		super(context);
		this.apiId = apiId;
	}
	
	/**
	 * Metodo en el que se instancia un Intent para lanzar la activity.
	 */
	@Override
	public void execute() {		
		this.logExecution("DetalleFirmasPendientesActivityAction");
		Bundle bundle = new Bundle();					
		// API_ID is the only extra. It is put even when apiId is null, so the key is always
		// present.
		bundle.putString("API_ID", apiId);
		Intent intent = new Intent(getContext(), DetalleFirmasPendientesActivity.class);
    	intent.putExtras(bundle);
    	getContext().startActivity(intent);
	}	
}
