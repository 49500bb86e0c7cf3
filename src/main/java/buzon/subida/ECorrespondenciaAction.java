package buzon.subida;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;

import com.zenrivan.e_correspondencia.ECorrespondenciaActivity;

/**
 * Clase que se encarga de crear el Intent a la activity del buzon de e-correspondencia
 * 
 *
 */
public class ECorrespondenciaAction extends BaseContextHelper {

	private String messageHash;
	/**
	 * False by default, so the other two constructors open the mailbox without going to the search
	 * screen.
	 */
	private boolean openSearch = false;
	
	public ECorrespondenciaAction(Context context) {
		super(context);
	}
	
	public ECorrespondenciaAction(Context context, String messageHash){
		this(context);
		this.messageHash = messageHash;
	}
	
	/**
	 * Permite abrir el buzon de e-correspondencia e ir a la pantalla de busqueda
	 * 
	 * @param context - Parametro de tipo {@link Context}
	 * @param irABusqueda - Indica si hay que ir a busqueda
	 */
	public ECorrespondenciaAction(Context context, boolean irABusqueda){
		this(context);
		this.openSearch = irABusqueda;		
	}
    

	/**
	 * Metodo en el que se instancia un Intent para lanzar la activity.
	 */
	@Override
	public void execute() {		
		this.logExecution("ECorrespondenciaActivityAction");				
    	Intent intent = new Intent(getContext().getApplicationContext(), ECorrespondenciaActivity.class);
    	Bundle bundle = new Bundle();
		// HASH_MENSAJE is put only when a hash was given. Without one, the key is absent rather
		// than null.
		if (messageHash != null)
			bundle.putString("HASH_MENSAJE", messageHash);
		// IR_A_BUSQUEDA is always sent. No constructor sets both a hash and the search flag.
		bundle.putBoolean("IR_A_BUSQUEDA", openSearch);
    	intent.putExtras(bundle);
				
		getContext().startActivity(intent);
	}	
}
