package buzon.subida;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;

import com.zenrivan.detalledocumentacionpendiente.DetalleDocumentacionPendienteNominaActivity;

/**
 * Clase que se encarga de crear el Intent a la activity con el detalle de la documentacion pendiente de nomina
 * 
 *
 */
public class DetalleDocumentacionPendienteNominaAction extends BaseContextHelper {

	private Context context;
	private String apiId;
	private String tipo;
	
	public DetalleDocumentacionPendienteNominaAction(Context context, String tipo, String apiId) {
		super(context);
		this.context = context;
		this.apiId = apiId;
		this.tipo = tipo;
	}
	
	/**
	 * Metodo en el que se instancia un Intent para lanzar la activity.
	 */
	@Override
	public void execute() {		
		this.logExecution("DetalleDocumentacionPendienteNominaActivityAction");
		Bundle bundle = new Bundle();					
		// Both keys are put even when null. Unlike the settings action, the intent here is built
		// directly on getContext() rather than the application context.
		bundle.putString("API_ID", apiId);
		bundle.putString("TIPO", tipo);
		Intent intent = new Intent(getContext(), DetalleDocumentacionPendienteNominaActivity.class);
    	intent.putExtras(bundle);
    	getContext().startActivity(intent);
	}	
}
