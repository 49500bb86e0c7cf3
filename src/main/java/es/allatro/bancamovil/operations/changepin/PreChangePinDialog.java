package es.allatro.bancamovil.operations.changepin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import es.caixagalicia.activamovil.R;

/**
 * The notice shown before the PIN change: it leads to the PIN change screen (CambioPin, with
 * CAMBIO_OBLIGATORIO as given). An obligatory change can't be put off; the introduction variant
 * (the customer may choose a PIN of their own) tells so instead of the security advice.
 */
public class PreChangePinDialog extends AlertDialog {

    public PreChangePinDialog(final Context context, final boolean obligatory, boolean introduction) {
        super(context);
        setTitle(R.string.title_activity_cambio_pin);
        setMessage(context.getString(introduction ? R.string.pre_cambio_pin_introduccion_texto : R.string.pre_cambio_pin_texto));
        setCancelable(!obligatory);
        setButton(BUTTON_POSITIVE, context.getString(R.string.pre_cambio_pin_cambiar), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle extras = new Bundle();
                extras.putBoolean("CAMBIO_OBLIGATORIO", obligatory);
                Intent intent = new Intent(context.getApplicationContext(), CambioPin.class);
                intent.putExtras(extras);
                context.startActivity(intent);
            }
        });
        if (!obligatory) {
            setButton(BUTTON_NEGATIVE, context.getString(R.string.pre_cambio_pin_mas_tarde), (OnClickListener) null);
        }
    }
}
