package buzon.subida;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;

import com.zenrivan.detalledocumentacionpendiente.DetalleDocumentacionPendienteDNIActivity;

/**
 * Clase que se encarga de crear el Intent a la activity con el detalle de la documentacion pendiente de DNI
 * 
 *
 */
public class DetalleDocumentacionPendienteDNIAction extends BaseContextHelper {

	private Context context;
	private String apiId;
	private String tipo;
	
	public DetalleDocumentacionPendienteDNIAction(Context context, String tipo, String apiId) {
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
		this.logExecution("DetalleDocumentacionPendienteDNIActivityAction");
		Bundle bundle = new Bundle();					
		// Both keys are put even when their values are null, so the activity finds them present
		// with null values. These key names must stay in step with those read on the receiving
		// side.
		bundle.putString("API_ID", apiId);
		bundle.putString("TIPO", tipo);
		Intent intent = new Intent(getContext(), DetalleDocumentacionPendienteDNIActivity.class);
    	intent.putExtras(bundle);
    	getContext().startActivity(intent);
	}	
}
