/*
 * Opens one of the notification setup screens, chosen by a carousel type. When the type is known
 * at construction the screen starts right away; when it is not, execute first requests the alert
 * settings, caches them in the session, takes the carousel value from them and then calls execute
 * again with pendiente cleared. The reminder constructor always goes through that request and
 * forwards its reminder flags to the email migration screens.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import alerts.ConsultaEstadoAlertsRequest;
import alerts2.AlertSettings;
import app.callback.RequestListener;
import activa.model.ModelAction;
import app.session.SessionCache;
import app.ui.base.BaseContextHelper;

import es.allatro.bancamovil.wizzards.configuracionnotificaciones.clienteavisossms.ClienteConAvisosSMSActivity;
import es.allatro.bancamovil.wizzards.configuracionnotificaciones.contratacionavisos.ContratacionAvisosActivity;
import es.allatro.bancamovil.wizzards.configuracionnotificaciones.migracionemailapush.MigracionEmailPushActivity;

import java.util.Hashtable;

public class ConfiguracionNotificacionesAction extends BaseContextHelper {

    /**
     * True while the carousel type still has to be fetched; execute uses it to choose between
     * fetching and launching.
     */
    private boolean pendiente = false;

    private String tipo;

    private boolean esRecordatorio = false;
    private boolean noRecordarMas = false;

    public ConfiguracionNotificacionesAction(Context modern) {
        super(modern);
        pendiente = true;
    }

    public ConfiguracionNotificacionesAction(Context modern, String tipo) {
        super(modern);
        this.tipo = tipo;
        // Passing a null type falls back to fetching the settings, as the one-argument constructor
        // does.
        pendiente = tipo ==null;
    }

    public ConfiguracionNotificacionesAction(Context modern, boolean sinRecordarmas) {
        super(modern);
        pendiente = true;
        esRecordatorio = true;
        noRecordarMas = sinRecordarmas;
    }

    public void execute() {
        this.logExecution("ConfiguracionNotificacionesActivityAction");

        if (!pendiente) {
            Intent intent = null;

            // Types are matched ignoring case; a type matching none of these, such as
            // "CARRUSEL_NO", leaves intent null and nothing starts.
            if ("CARRUSEL_MIGRACION_SMS".equalsIgnoreCase(tipo)) {
                intent = new Intent(getContext(), ClienteConAvisosSMSActivity.class);
            } else if ("CARRUSEL_MIGRACION_EMAIL_PREMIUM".equalsIgnoreCase(tipo)) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("ES_PREMIUM", true);
                // Only the two email migration routes pass the reminder flags; the SMS and sign-up
                // routes ignore them.
                bundle.putBoolean("ES_RECORDATORIO", esRecordatorio);
                bundle.putBoolean("NO_RECORDAR_MAS", noRecordarMas);
                intent = new Intent(getContext(), MigracionEmailPushActivity.class);
                intent.putExtras(bundle);
            } else if ("CARRUSEL_MIGRACION_EMAIL".equalsIgnoreCase(tipo)) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("ES_PREMIUM", false);
                bundle.putBoolean("ES_RECORDATORIO", esRecordatorio);
                bundle.putBoolean("NO_RECORDAR_MAS", noRecordarMas);
                intent = new Intent(getContext(), MigracionEmailPushActivity.class);
                intent.putExtras(bundle);
            } else if ("CARRUSEL_ALTA_PREMIUM".equalsIgnoreCase(tipo)) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("ES_PREMIUM", true);
                intent = new Intent(getContext(), ContratacionAvisosActivity.class);
                intent.putExtras(bundle);
            } else if ("CARRUSEL_ALTA".equalsIgnoreCase(tipo)) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("ES_PREMIUM", false);
                intent = new Intent(getContext(), ContratacionAvisosActivity.class);
                intent.putExtras(bundle);
            }

            if (intent != null) {
                getContext().startActivity(intent);
            }

        } else {
            fetchConfiguracion();
        }
    }

    // Loads the alert settings and runs the action again with the resulting carousel type
    private void fetchConfiguracion() {
        // The send callback passes a new default AlertSettings instead of a response, so the route
        // then depends on what getCarousel returns for that instance.
        RequestListener listener = new RequestListener() {
            @Override
            public void send(String title, String description, Hashtable occursOf, ModelAction.ScreenAction action) {
                ConfiguracionNotificacionesAction.this.onConfiguracionLoaded(new AlertSettings());
            }

            @Override
            public void onResponse(Object response) {
                // The response is cast to AlertSettings; any other type throws ClassCastException
                // here.
                ConfiguracionNotificacionesAction.this.onConfiguracionLoaded((AlertSettings) response);
            }
        };
        new ConsultaEstadoAlertsRequest(listener).onStart();

    }

    private void onConfiguracionLoaded(AlertSettings response) {
        // The settings are stored in the session cache before routing, whatever screen is chosen.
        SessionCache.getInstance().setConfig(response);
        tipo = response.getCarousel();
        // a carousel value of "0" means no carousel is shown
        if ("0".equalsIgnoreCase(tipo)) {
            tipo = "CARRUSEL_NO";
        }
        // Clearing the flag before calling execute again makes the second call launch instead of
        // requesting again; if getCarousel returned null the type stays null and nothing starts.
        pendiente = false;
        this.execute();
    }

}
