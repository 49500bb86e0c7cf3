/*
 * Confirmation dialog with a title, a body and continue/cancel buttons, built on SizedDialog. The
 * texts are set by showMessage, which also shows the dialog, so callers use it in place of a bare
 * show(). Each button dismisses the dialog and then calls onConfirm or onCancel on the
 * ConfirmationListener.
 */
package es.allatro.bancamovil.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import es.caixagalicia.activamovil.R;

import app.callbacks.ConfirmationListener;

public class TwoButtonDialog extends app.ui2.SizedDialog {

	private TextView titleText;
	private TextView bodyText;
	private TextView continueButton;
	private TextView cancelButton;
	
	public TwoButtonDialog(Context context, final ConfirmationListener confirmListener, DialogInterface.OnCancelListener cancelListener, int maxLines) {
	    
	    // The arguments are passed to SizedDialog as they stand; the views are looked up only
	    // after it returns.
	    super(context,cancelListener,false,maxLines);
	    
        titleText = (TextView) findViewById(R.id.titulo);
        bodyText = (TextView) findViewById(R.id.texto);
        continueButton = (TextView) findViewById(R.id.bt_continuar);
        cancelButton = (TextView) findViewById(R.id.bt_cancelar);
        
        
        // confirmListener must be non-null. The dialog is dismissed before the callback runs.
        continueButton.setOnClickListener(new View.OnClickListener()
        {    
        	@Override
        	public void onClick(View view) {
        		dismiss();
        		confirmListener.onConfirm();
        	}
        });
        
        cancelButton.setOnClickListener(new View.OnClickListener()
        {    
        	@Override
        	public void onClick(View view) {
        		dismiss();
        		confirmListener.onCancel();
        	}
        });
        
	}

	/**
	 * Sets both texts before showing the dialog, so it first appears with the given title and
	 * body.
	 */
	public void showMessage(String title, String body) {
		titleText.setText(title);
		bodyText.setText(body);
		super.show();
	}

}
