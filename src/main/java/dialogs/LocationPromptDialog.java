/*
 * Shows a full-screen dialog with no title that asks the user to turn on location. One button logs
 * an analytics event, opens the system location settings and finishes the host activity; the other
 * logs the declining event and closes only the dialog. The constructor builds and wires the
 * dialog, and show must be called afterwards to display it.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.karumi.dexter.R;

import es.allatro.bancamovil.AnalyticsHelper;

public class LocationPromptDialog {
    private Activity activity;
    private Dialog dialog;

    public LocationPromptDialog(Activity activity) {
        this.activity = activity;

        // The theme id is taken from the Dexter library's R class, while the layout and view ids
        // below come from the app's own R class.
        dialog = new Dialog(activity, R.style.Theme_AppCompat);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(es.caixagalicia.activamovil.R.layout.activar_posicion);

        TextView button = dialog.findViewById(es.caixagalicia.activamovil.R.id.btnActivarPosicion);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsHelper.logEventWithParam("Mapa_Aviso_Posicion_Parametros", "ir_config", "TRUE");

                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                LocationPromptDialog.this.activity.startActivity(intent);
                // The host activity is finished right after the settings screen is launched, so it
                // does not stay behind that screen.
                LocationPromptDialog.this.activity.finish();
            }
        });

        // button is reused, and now refers to the second button.
        button = dialog.findViewById(es.caixagalicia.activamovil.R.id.btnOtroMomento);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.logEventWithParam("Mapa_Aviso_Posicion_Parametros", "ir_config", "FALSE");

                // Declining closes only the dialog, and the activity stays open.
                dialog.dismiss();
            }
        });
    }

    public void show() {
        this.dialog.show();
    }
}
