package buzon.subida;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;
import app.documents.MessageItem;

import com.zenrivan.e_correspondencia.DocumentosExpedientesActivity;

/**
 * Clase que se encarga de crear el Intent a la activity con los documentos de un expediente
 * 
 *
 */
public class DocumentosExpedientesAction extends BaseContextHelper {

	private MessageItem expediente;
	
	public DocumentosExpedientesAction(Context context, MessageItem expediente) {
		super(context);
		// Goes through the setter, so the expediente can be replaced before open is called.
		this.setExpediente(expediente);
	}
	
	/**
	 * Metodo en el que se instancia un Intent para lanzar la activity.
	 */
	@Override
	public void execute() {		
		this.logExecution("DocumentosExpedientesActivityAction");
		Bundle bundle = new Bundle();					
		// putSerializable requires MessageItem to be Serializable. The activity receives a
		// serialized copy, not this instance.
		bundle.putSerializable("expediente", getExpediente());
		Intent intent = new Intent(getContext(), DocumentosExpedientesActivity.class);
    	intent.putExtras(bundle);
    	getContext().startActivity(intent);
	}	
	
	public MessageItem getExpediente() {
		return expediente;
	}

	public void setExpediente(MessageItem expediente) {
		this.expediente = expediente;
	}
}
