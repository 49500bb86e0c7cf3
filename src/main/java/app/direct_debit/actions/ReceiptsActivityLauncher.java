/*
 * Opens RecibosDomiciliacionesActivity for one debit, passing the origin string and the Melrato in
 * a Bundle.
 */
package app.direct_debit.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.melrato.model.Melrato;
import app.ui.base.BaseContextHelper;
import com.daldaria.RecibosDomiciliacionesActivity;

/**
 * Opens RecibosDomiciliacionesActivity for one debit. The debit travels as a Serializable extra,
 * so Melrato must stay serializable.
 */
public class ReceiptsActivityLauncher extends BaseContextHelper  {

	private Melrato melrato;
	private String origen;

	public ReceiptsActivityLauncher(Context appContext, Melrato melrato,
			String origen) {
		super(appContext);
		
		this.melrato = melrato;
		this.origen = origen;
		
	}

	public void start() {
		// The run is logged before the Bundle is built and the activity is started from the held
		// context.
		logExecution("RecibosDomiciliacionesActivityAction");
		Bundle bundle = new Bundle();
		bundle.putString("origen", origen);
		// The debit reaches the opened activity under the key "melrato", next to "origen".
		bundle.putSerializable("melrato", melrato);
		
		Intent intent = new Intent(getContext(), RecibosDomiciliacionesActivity.class);
		intent.putExtras(bundle);
		
		getContext().startActivity(intent);
 
	}
	
}
