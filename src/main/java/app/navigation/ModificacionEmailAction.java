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
import es.allatro.bancamovil.wizzards.perfilCliente.modificacionemail.ModificacionEmailPerfilClienteActivity;

import java.util.Hashtable;

/**
 * Launches the profile's email modification activity.
 *
 *
 */
public class ModificacionEmailAction extends BaseContextHelper {

    /**
     * The profile's data.
     */
    private Customer profile;

    /**
     * Flag whether the profile contains a pending email verification.
     */
    private boolean pendingValidation;

    /**
     * The e-mail.
     */
    private String currentEmail;

    /**
     * Flag whether the action requires loading the customer's profile prior to opening the activity.
     */
    private boolean needsLoad;

    /**
     * The OTP value.
     */
    private String otp;

    /**
     * When true, launch() uses startActivityForResult with requestCode, which requires the context
     * to be an Activity.
     */
    private boolean carouselMode;
    /**
     * Only read in carousel mode; the other constructors leave it at 0.
     */
    private int requestCode;

    /**
     * Creates a {@code ModificacionEmailAction} to be launched with {@link #launch()}.
     *
     * @param context                The context.
     * @param pendienteVerificacion  A flag indicating the profile has a pending email verification.
     * @param email                  The profile's current email.
     * @param perfil                 The profile's data.
     */
    public ModificacionEmailAction(Context context, boolean pendienteVerificacion, String email, Customer perfil) {
        super(context);
        this.pendingValidation = pendienteVerificacion;
        this.profile = perfil;
        this.currentEmail = email;
        carouselMode = false;

        needsLoad = false;
    }


    /**
     * Same as the four-argument constructor, plus carousel mode and the request code under which
     * the result is returned.
     */
    public ModificacionEmailAction(Context context, boolean pendienteVerificacion, String email, Customer perfil, boolean carouselMode, int requestCode) {
        super(context);
        this.pendingValidation = pendienteVerificacion;
        this.profile = perfil;
        this.currentEmail = email;
        this.carouselMode = carouselMode;
        this.requestCode = requestCode;
        needsLoad = false;
    }

    /**
     * Creates a {@code ModificacionEmailAction} that loads the profile's data when launched.
     *
     * @param context                The context.
     * @param otp                    The OTP value.
     * @param pendienteVerificacion  Indicates the profile has a pending email verification.
     */
    public ModificacionEmailAction(Context context, String otp, boolean pendienteVerificacion) {
        // Profile and currentEmail start null and are filled once the profile has been loaded.
        super(context);
        this.pendingValidation = pendienteVerificacion;
        this.carouselMode = false;

        needsLoad = true;
        // Only this constructor keeps an OTP. The others leave it null, so they never send the
        // "OTP" extra.
        this.otp = otp;
    }


    @Override
    public void launch() {
        // The first call fetches the profile. The listener clears needsLoad and calls launch()
        // again, which then opens the activity.
        if (needsLoad) {
            loadProfile();
        } else {
            logExecution("ModificacionEmailFichaClienteActivityAction");
            Bundle extras = new Bundle();
            extras.putBoolean("PENDIENTE_VALIDAR", pendingValidation);
            extras.putSerializable("PERFIL", profile);
            extras.putString("EMAIL_ACTUAL", currentEmail);
            extras.putBoolean("MODO_CARRUSEL", carouselMode);

            // The "OTP" key is only added for a non-empty value; null or "" leave the key absent
            // rather than empty.
            if (otp != null && !otp.isEmpty()) {
                extras.putString("OTP", otp);
            }

            Intent ventana = new Intent(getContext(), ModificacionEmailPerfilClienteActivity.class);
            ventana.putExtras(extras);

            // In carousel mode the caller receives the outcome under requestCode. The cast fails
            // if the context is not an Activity.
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

            public void send(String wsCode, String wsMessage, Hashtable params, final ModelAction.ScreenAction screenAction) {
                // On failure only a log is written. Nothing opens and needsLoad stays true, so a
                // later launch() retries the fetch.
                DebugLog.error("DEEPLINK_CONSULTAPERFIL", "Ha ocurrido un error localizando el perfil del cliente");
            }

            public void onResponse(Object response) {
                Customer perfil = (Customer) response;
                profile = perfil;
                // The email is copied from the loaded profile only when a verification is pending.
                // Otherwise currentEmail stays null on this path, because its constructor never
                // sets it.
                if (pendingValidation && perfil != null && perfil.getEmail() != null) {
                    currentEmail = perfil.getEmail().getEmail();
                }
                // This must be cleared before relaunching, or launch() would fetch again instead
                // of opening the activity.
                needsLoad = false;

                ((Activity) getContext()).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Runs on the UI thread so the activity starts there. The cast requires an
                        // Activity context.
                        launch();
                    }
                });

            }
        };

        ConsultaFichaClienteCommand command = new ConsultaFichaClienteCommand(profileListener);
        command.onStart();
    }


}
