/*
 * Opens the customer profile home screen with an empty extras bundle after logging an analytics
 * event.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.wizzards.perfilCliente.home.HomePerfilActivity;

/**
 * Launches the customer's profile (Ficha del Cliente) activity.
 *
 *
 */
public class PerfilClienteAction extends BaseContextHelper {

    public PerfilClienteAction(Context context) {

        super(context);

    }

    @Override
    public void launch() {

        // The analytics event is logged before the execution log and before the screen starts.
        AnalyticsHelper.logEvent("ScrPerfil");

        logExecution("PerfilClienteActivityAction");
        // No values are put in this bundle, so the screen gets no extras.
        Bundle extras = new Bundle();
        Intent ventana = new Intent(getContext(), HomePerfilActivity.class);

        ventana.putExtras(extras);
        getContext().startActivity(ventana);
    }


}
