package es.allatro.bancamovil.operations.changepin;

import android.content.Context;
import android.content.Intent;

import app.callbacks.ConfirmationListener;
import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.dialogs.TwoButtonDialog;

/**
 * Asks before opening the PIN change. Accepting opens CambioPin with CAMBIO_OBLIGATORIO set to
 * obligatory; cancelling leaves things as they are. With dialogFlag the dialog can only be closed
 * through its two buttons.
 */
public class PreChangePinDialog extends TwoButtonDialog {

	public PreChangePinDialog(final Context context, final boolean obligatory, boolean dialogFlag) {
		super(context, new ConfirmationListener() {
			@Override
			public void onConfirm() {
				Intent intent = new Intent(context, CambioPin.class);
				intent.putExtra("CAMBIO_OBLIGATORIO", obligatory);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}

			@Override
			public void onCancel() {
			}
		}, null, R.layout.operation_comision_dialog);
		setCancelable(!dialogFlag);
	}

	@Override
	public void show() {
		showMessage(getContext().getString(R.string.title_activity_cambio_pin), getContext().getString(R.string.messages_pin_cambio_numero));
	}
}
