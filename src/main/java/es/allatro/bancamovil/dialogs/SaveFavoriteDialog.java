/*
 * Asks the user for a name for a new favorite. Continue checks that the trimmed name is non-empty
 * and then reports it through onSave. Both the back button and the system back key report
 * onCancel. In both cases the dialog is dismissed before the listener is called.
 */
package es.allatro.bancamovil.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import es.caixagalicia.activamovil.R;

public class SaveFavoriteDialog extends Dialog {

	private EditText nameInput;
	private SaveFavoriteListener listener;
	

	public SaveFavoriteDialog(Context context, SaveFavoriteListener listener) {
		super(context, R.style.save_favorite_dialog_theme);

        setContentView(R.layout.save_favorite_layout);

		this.listener = listener;

		nameInput = (EditText) findViewById(R.id.etNombre);
		ImageView backButton = (ImageView) findViewById(R.id.backButton);
		ImageView continueButton = (ImageView) findViewById(R.id.continueButton);

		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(validateName())
				{
					finishWith(false);
				}
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finishWith(true);
			}
		});
	}

	private boolean validateName()
	{
		boolean validName = true;

		// The text is trimmed first, so "   " counts as empty and shows the error instead of
		// saving.
		if(getName().length() <= 0)
		{
			validName = false;
			nameInput.setError("El favorito debe tener un nombre");
		}

		return validName;
	}

	public String getName()
	{
		return nameInput.getText().toString().trim();
	}



	@Override
	public void show() {
		super.show();
	}

	/**
	 * dismiss() comes first and the listener second; getName can still read the field after
	 * dismiss. A null listener is allowed and simply closes the dialog.
	 */
	private void finishWith(boolean cancel)
	{
		dismiss();
		if(cancel)
		{
			if(listener != null) listener.onCancel();
		}else{
			if(listener != null) listener.onSave(getName());
		}
	}

	@Override
	public void onBackPressed() {
		finishWith(true);
	}


	public interface SaveFavoriteListener
	{
		public void onSave(String favoriteName);
		public void onCancel();
	}

}
