package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.callback.RequestListener;
import app.contact.Customer;
import app.ui.base.BaseContextHelper;
import es.allatro.bancamovil.wizzards.perfilCliente.home.ConsultaFichaClienteCommand;
import es.allatro.bancamovil.wizzards.perfilCliente.modificaciondireccion.ModificacionDireccionPerfilClienteActivity;

import activa.model.ModelAction;
import app.log.DebugLog;

import java.util.Hashtable;

/**
 * Launches the profile's address modification activity.
 *
 *
 */
public class ModificacionDireccionAction extends BaseContextHelper {

    /**
     * The profile's data.
     */
    private Customer profile;

    /**
     * Flag whether the action requires loading the customer's profile prior to opening the activity.
     */
    private boolean needsLoad;

    /**
     * Creates a {@code ModificacionDireccionAction} to be launched with {@link #launch()}.
     *
     * @param context The context.
     * @param perfil  The profile's data.
     */
    public ModificacionDireccionAction(Context context, Customer perfil) {
        super(context);
        this.profile = perfil;
        needsLoad = false;
    }

    /**
     * Creates a {@code ModificacionDireccionAction} that loads the profile's data when launched.
     *
     * @param context The context.
     */
    public ModificacionDireccionAction(Context context) {
        super(context);
        // The profile stays null here. The first launch() fetches it and only a second launch()
        // opens the activity.
        needsLoad = true;
    }


    @Override
    public void launch() {
        // The first call fetches the profile. The listener then clears needsLoad and calls
        // launch() again, which takes the else branch. Without clearing the flag, it would fetch
        // forever.
        if (needsLoad) {
            loadProfile();
        } else {
            logExecution("ModificacionDireccionFichaClienteActivityAction");
            Bundle extras = new Bundle();
            extras.putSerializable("PERFIL", profile);
            Intent ventana = new Intent(getContext(), ModificacionDireccionPerfilClienteActivity.class);
            ventana.putExtras(extras);
            getContext().startActivity(ventana);
        }
    }

    /**
     * Loads the customer's profile.
     */
    private void loadProfile() {

        RequestListener profileListener = new RequestListener() {

            public void send(String wsCode, String wsMessage, Hashtable params, final ModelAction.ScreenAction screenAction) {
                // On failure only a log is written. The activity is not opened and needsLoad stays
                // true, so a later launch() fetches again.
                DebugLog.error("DEEPLINK_CONSULTAPERFIL", "Ha ocurrido un error localizando el perfil del cliente");
            }

            public void onResponse(Object response) {
                // The cast is unchecked; a null response is stored and sent as a null "PERFIL"
                // extra.
                profile = (Customer) response;
                // This must be cleared before relaunching, or the second launch() would fetch
                // again instead of opening the activity.
                needsLoad = false;

                ((Activity) getContext()).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Posted to the UI thread so the activity starts there. The cast requires
                        // the context to be an Activity.
                        launch();
                    }
                });

            }
        };

        ConsultaFichaClienteCommand command = new ConsultaFichaClienteCommand(profileListener);
        command.onStart();
    }


}
