package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.ui.base.BaseContextHelper;

import es.caixagalicia.activamovil.R;

/**
 * Acción para mostrar la página web de Datos de privacidad
 */
public class PrivacyDataActivityAction extends BaseContextHelper {

    /**
     * Constructor de la acción de datos de privacidad
     *
     * @param context
     */
    public PrivacyDataActivityAction(Context context) {
        super(context);
    }

    /**
     * Realiza la acción de abrir la página, se llama desde el punto donde se quiere activar.
     */
    public void launch() {
        logExecution("PrivacidadDatosActivityAction");
        // The URL comes from a string resource. If no app handles ACTION_VIEW, startActivity
        // throws ActivityNotFoundException, and nothing here catches it.
        Uri webPage = Uri.parse(getContext().getString(R.string.settings_privacidad_datos_url));
        Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
        getContext().startActivity(intent);
    }

}
