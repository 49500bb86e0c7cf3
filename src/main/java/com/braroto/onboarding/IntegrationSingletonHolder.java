/*
 * Wraps an optional host IntegrationInterface behind a lazily created singleton. Storage, exit and
 * event calls are forwarded only when an integration is set; otherwise each does nothing or
 * returns null or the default. On top of the key store it keeps onboarding state as string flags:
 * ON_BOARDING is SI while onboarding runs, and a separate pending-provision flag is set as
 * onboarding is left. It also stores the user's number and name, and maps numeric screen ids to
 * event constants.
 */
package com.braroto.onboarding;

import android.content.Context;

import app.util.Logger2;

public class IntegrationSingletonHolder {
    private static final String TAG ="IntegrationSingletonHolder";
    private IntegrationInterface applicationContext;

    private static IntegrationSingletonHolder instance = null;

    private IntegrationSingletonHolder() {

    }

    /**
     * Creates the instance on the first call. The integration must then be supplied through
     * setApplicationContext before any forwarding has an effect.
     */
    public static IntegrationSingletonHolder getInstance() {
        if (instance == null) {
            instance = new IntegrationSingletonHolder();

        }
        return instance;
    }

    public IntegrationInterface getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(IntegrationInterface applicationContext) {
        this.applicationContext = applicationContext;
    }

    public String getNotificationId() {
        // Returns null when no integration is set, and logs the value either way.
        String ret = (applicationContext == null ? null : applicationContext.getNotificationId());
        Logger2.info(TAG,"Pedido NotificationID [ " + ret+" ]");
        return ret;
    }


    /**
     * The returned flag only says that an integration existed to receive the value, not that
     * storage succeeded.
     */
    public boolean storeKey (String key, String value) {
        boolean ret = false;
        if (applicationContext != null) {
            ret = true;
            applicationContext.storeKey(key,value);
        }
        return ret;
    }


    public String getStoredValue(String key){
        String ret = null;
        if (applicationContext != null) {
            ret = applicationContext.getStoredValue(key);
        }
        return ret;
    }

    /**
     * Without an integration the caller's default comes straight back, so the onboarding checks
     * below then read NO.
     */
    public String getStoredValue(String key,String defaultValue){
        String ret = defaultValue;
        if (applicationContext != null) {
            ret = applicationContext.getStoredValue(key,defaultValue);
        }
        return ret;
    }

    public void removeKey(String key){
        if (applicationContext != null) {
            applicationContext.removeKey(key);
        }
    }

    public void exitToDesktop(Context activity) {
        if (applicationContext != null) applicationContext.exitToDesktop(activity);
    }

    public void entrarOnboarding() {
        storeKey("ON_BOARDING","SI");
    }

    /**
     * The comparison ignores case, so a stored si or Si also counts. A missing key or a missing
     * integration yields the default NO and so false.
     */
    public boolean estamosEnOnBoarding() {
       return "SI".equalsIgnoreCase(getStoredValue("ON_BOARDING","NO"));
    }

    public void salirOnBoarding() {
        removeKey("ON_BOARDING");
    }

    /**
     * Clears the running flag first, then sets the pending-provision flag. With an integration
     * set, estamosEnOnBoarding then reads false and estamosOnBoardingOkPendienteProvision reads
     * true.
     */
    public void onBoardingOkPendienteProvision() {
        salirOnBoarding();
        storeKey("ON_BOADING_FINALIZADO_OK_PENDIENTE_PROVISION","SI");
    }

    public boolean estamosOnBoardingOkPendienteProvision(){
        return "SI".equalsIgnoreCase(getStoredValue("ON_BOADING_FINALIZADO_OK_PENDIENTE_PROVISION","NO"));
    }

    public void salirOnBoardingOkPendienteProvision(){
        removeKey("ON_BOADING_FINALIZADO_OK_PENDIENTE_PROVISION");
    }

    public String getNumeroActivaOnBoarding () {
        return getStoredValue("ON_BOARDING_NUMEROACTIVA");
    }

    public  String getNombreUsuarioOnBoarding () {
        return getStoredValue("ON_BOARDING_NOMBRE_USUARIO");
    }

    public void storeNumeroActivaOnBoarding(String numeroActiva) {
        storeKey("ON_BOARDING_NUMEROACTIVA",numeroActiva);
    }

    /**
     * A null name is skipped, leaving any earlier stored name in place;
     * storeNumeroActivaOnBoarding above has no such check.
     */
    public void storeNombreUsuarioOnBoarding(String nombreUsuario){
        if (nombreUsuario != null) {
            storeKey("ON_BOARDING_NOMBRE_USUARIO", nombreUsuario);
        }
    }

    public void registrarFlurry(String nombreVista) {
        if (applicationContext!=null) {
            applicationContext.registarEventoFlurry(nombreVista);
        }
    }

    /**
     * Translates the screen number through obtenerEventoFlurry before registering, so an unknown
     * number still produces an event.
     */
    public void registrarFlurry(int vista) {
        if (applicationContext!=null) {
            applicationContext.registarEventoFlurry(obtenerEventoFlurry(vista));
        }
    }

    /**
     * Several numbers share one event. 1, 2 and 16 give EV_ONBOARDING_DATOS_INICIALES, and 9 and
     * 52 give EV_ONBOARDING_OTP. 10 and any other unlisted number, such as 0 or 99, fall to
     * EV_ONBOARDING_WELLCOME.
     */
    private String obtenerEventoFlurry(int vista) {
        String vistaFlurry;
        switch (vista) {
            case 1:
            case 2: {
                vistaFlurry = FC.EV_ONBOARDING_DATOS_INICIALES;
                break;
            }
            case 3: {
                vistaFlurry = FC.EV_ONBOARDING_SOLICITUD_DNI;
                break;
            }
            case 4: {
                vistaFlurry = FC.EV_ONBOARDING_RESULTADO_DNI;
                break;
            }
            case 5: {
                vistaFlurry = FC.EV_ONBOARDING_CAPTURAR_FOTO;
                break;
            }
            case 6: {
                vistaFlurry = FC.EV_ONBOARDING_INICIAR_VIDEOLLAMADA;
                break;
            }
            case 7: {
                vistaFlurry = FC.EV_ONBOARDING_ESPERA_VIDEOLLAMADA;
                break;
            }
            case 8: {
                vistaFlurry = FC.EV_ONBOARDING_LEGAL;
                break;
            }
            case 9: {
                vistaFlurry = FC.EV_ONBOARDING_OTP;
                break;
            }
            case 11: {
                vistaFlurry = FC.EV_ONBOARDING_FINALIZADO;
                break;
            }
            case 12: {
                vistaFlurry = FC.EV_ONBOARDING_RECHAZADO;
                break;
            }
            case 13: {
                vistaFlurry = FC.EV_ONBOARDING_EMPLEO;
                break;
            }
            case 14: {
                vistaFlurry = FC.EV_ONBOARDING_DATOS_FINANCIEROS;
                break;
            }
            case 15: {
                vistaFlurry = FC.EV_ONBOARDING_DIRECCION;
                break;
            }
            case 16: {
                vistaFlurry = FC.EV_ONBOARDING_DATOS_INICIALES;
                break;
            }
            case 17: {
                vistaFlurry = FC.EV_ONBOARDING_TRANSFERENCIA;
                break;
            }
            case 52: {
                vistaFlurry = FC.EV_ONBOARDING_OTP;
                break;
            }
            default: {
                vistaFlurry = FC.EV_ONBOARDING_WELLCOME;
                break;
            }
        }
        return vistaFlurry;
    }

}
