/*
 * Opens the screen for changing the customer's phone number, carrying the profile and a carousel
 * flag as extras. When built without a profile, launch() first fetches it with
 * ConsultaFichaClienteCommand, and the listener stores the result, clears needsLoad and calls
 * launch() again on the UI thread so the second pass opens the screen. In carousel mode the screen
 * is started for a result, so the context must be an Activity.
 */
package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.callback.RequestListener;
import app.contact.Customer;
import app.log.DebugLog;
import app.ui.base.BaseContextHelper;
import activa.model.ModelAction;
import es.allatro.bancamovil.wizzards.perfilCliente.home.ConsultaFichaClienteCommand;
import es.allatro.bancamovil.wizzards.perfilCliente.modificaciontelefono.ModificacionTelefonoPerfilClienteActivity;

import java.util.Hashtable;

/**
 * Launches the profile's phone number modification activity.
 *
 *
 */
public class ModificacionTelefonoAction extends BaseContextHelper {

    /**
     * The profile's data.
     */
    private Customer profile;

    /**
     * Flag whether the action requires loading the customer's profile prior to opening the activity.
     */
    private boolean needsLoad;


    /**
     * When true, launch() starts the screen for a result with requestCode and passes the flag as
     * "MODO_CARRUSEL".
     */
    private boolean carouselMode;
    /**
     * Read only in carousel mode; the other two constructors leave it at 0.
     */
    private int requestCode;

    /**
     * Creates a {@code ModificacionTelefonoAction} to be launched with {@link #launch()}.
     *
     * @param context The context.
     * @param perfil  The profile's data.
     */
    public ModificacionTelefonoAction(Context context, Customer perfil) {
        super(context);
        this.profile = perfil;
        this.carouselMode = false;
        needsLoad = false;
    }


    public ModificacionTelefonoAction(Context context, Customer perfil, boolean carouselMode, int requestCode) {
        super(context);
        this.profile = perfil;
        this.carouselMode = carouselMode;
        this.requestCode = requestCode;
        needsLoad = false;
    }

    /**
     * Creates a {@code ModificacionTelefonoAction} that loads the profile's data when launched.
     *
     * @param context The context.
     */
    public ModificacionTelefonoAction(Context context) {
        // The profile stays null here until the listener of loadProfile() sets it.
        super(context);
        this.carouselMode = false;
        needsLoad = true;
    }


    @Override
    public void launch() {
        // The first call with needsLoad set only starts the request; the screen opens on the
        // relaunch from onResponse.
        if (needsLoad) {
            loadProfile();
        } else {
            logExecution("ModificacionNumeroTelefonoFichaClienteActivityAction");
            Bundle extras = new Bundle();
            extras.putSerializable("PERFIL", profile);
            extras.putBoolean("MODO_CARRUSEL", carouselMode);
            Intent ventana = new Intent(getContext(), ModificacionTelefonoPerfilClienteActivity.class);
            ventana.putExtras(extras);

            // The cast fails if the context is not an Activity.
            if (carouselMode) {
                ((Activity) getContext()).startActivityForResult(ventana, requestCode);
            } else getContext().startActivity(ventana);
        }
    }

    /**
     * Loads the customer's profile.
     */
    private void loadProfile() {

        RequestListener profileListener = new RequestListener() {

            // On a failed request nothing opens and needsLoad stays true, so a later launch()
            // fetches the profile again.
            public void send(String wsCode, String wsMessage, Hashtable params, final ModelAction.ScreenAction screenAction) {
                DebugLog.error("DEEPLINK_CONSULTAPERFIL", "Ha ocurrido un error localizando el perfil del cliente");
            }

            public void onResponse(Object response) {
                // The response is cast straight to Customer; a null response is stored as is and
                // sent as the profile.
                profile = (Customer) response;
                needsLoad = false;

                ((Activity) getContext()).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // needsLoad is now false, so this call takes the branch that builds the
                        // intent.
                        launch();
                    }
                });

            }
        };

        ConsultaFichaClienteCommand command = new ConsultaFichaClienteCommand(profileListener);
        // The request starts here; the screen opens only once the response arrives.
        command.onStart();
    }


}
