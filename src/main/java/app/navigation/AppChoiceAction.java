/*
 * Chooses the first screen after start from values kept in the persisted preferences. If any of
 * the three license values is missing, it goes to full provisioning; otherwise it works out
 * whether the what's-new screen is due for the running app version, then sends the user to the
 * installation info screen after provisioning, to what's-new, or to the app choice screen with the
 * optional token and notification. The per-version key "NOVEDADES-<version>" is read and written
 * along the way, so one run of execute can change what the next run shows.
 */
package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.model.BankMessage;
import app.ui.base.BaseContextHelper;
import app.license.ToxoSession;
import app.persistence.PersistenceManager;

import es.allatro.bancamovil.App;
import es.allatro.bancamovil.appchoice.ToxoAppChoiceActivity;
import es.allatro.bancamovil.info.instalacion.InfoInstalacionActivity;
import es.allatro.bancamovil.info.novedades.InfoNovedadesActivity;
import es.allatro.bancamovil.provision.NewFullProvisionActivity;
import es.allatro.activamovil.view.screen.util.DeviceUtils;

public class AppChoiceAction extends BaseContextHelper{

    /**
     * Optional token; when present it suppresses the what's-new screen and is forwarded to the app
     * choice screen under "token".
     */
    private String token;
    /**
     * Optional notification message; like the token, its presence suppresses what's-new and it is
     * forwarded as "notification".
     */
    private BankMessage notificacion;

    public AppChoiceAction(Context contexto, String token) {
        super(contexto);
        this.setToken(token);
    }

    public AppChoiceAction(Context contexto, String token, BankMessage mensaje) {
        super(contexto);
        this.setToken(token);
        this.setNotificacion(mensaje);
    }

    public void execute() {
        PersistenceManager persistence = App.getPreferences();
        String nlicencia = persistence.getForm("NLICENCIA");
        String nactiva = persistence.getForm("NACTIVA");
        String fshared = persistence.getForm("SHARED");

        // The context is cast to Activity, so this action must be built with an Activity context
        // or the cast fails.
        String versionApp = DeviceUtils.getAppVersion((Activity)this.getContext());
        // The what's-new flag is kept per version, e.g. running version "9.16.2" reads and writes
        // the key "NOVEDADES-9.16.2".
        String keyFlagNovedades = "NOVEDADES-"+versionApp;

        String flagNovedades = persistence.getForm(keyFlagNovedades);
        String venimosProvision = persistence.getForm("VENIMOS_PROVISION");
        boolean mostrarNovedades;

        // A null for any of the three values counts as not provisioned; provisioning starts and
        // nothing else in this method runs.
        if(null == nlicencia || null == nactiva ||  null == fshared ){
            this.logExecution("AppChoiceActivityAction - FullProvisionActivity");
            Bundle bundle = new Bundle();
            Intent intent = new Intent(this.getContext().getApplicationContext(), NewFullProvisionActivity.class);
            intent.putExtras(bundle);
            this.getContext().startActivity(intent);
        }else{
            // What's-new is due when the flag for this version was never stored or is "NO"; any
            // other stored value, such as "SI", means it was seen.
            mostrarNovedades = (flagNovedades == null || flagNovedades.equalsIgnoreCase("NO"));
            // The branches below only lower mostrarNovedades to false, never raise it; some also
            // store "SI" so later runs skip the check.
            if (versionApp.equalsIgnoreCase("9.5.2")) {
                //si ya la ha visto
                String prevFlagNovedades = persistence.getForm("NOVEDADES-9.5.1");
                // For this version, having seen the previous version's screen counts as having
                // seen this one.
                if(null != prevFlagNovedades  && prevFlagNovedades.equalsIgnoreCase("SI")){
                    mostrarNovedades = false;
                    persistence.storeForm(keyFlagNovedades, "SI");
                }
            }else{
                if (versionApp.equalsIgnoreCase("9.7.1")) {
                    // This version never shows what's-new, and no flag is stored for it.
                    mostrarNovedades = false;//quitamos novedades para esta versión
                }else{
                    if (versionApp.equalsIgnoreCase("9.15.0")) {
                        // For this version the screen is marked seen on first run without being
                        // shown.
                        if(mostrarNovedades){
                            persistence.storeForm(keyFlagNovedades, "SI");
                            mostrarNovedades = false;
                        }
                    }else {
                        // The 9.11.1, 9.13.1 and 9.16.x checks are separate ifs, but a version
                        // string can match only one of them; any version not listed keeps the
                        // value computed from its own flag.
                        if (versionApp.equalsIgnoreCase("9.11.1")) {
                            //si ya la ha visto
                            String prevFlagNovedades = persistence.getForm("NOVEDADES-9.11.0");
                            if (null != prevFlagNovedades && prevFlagNovedades.equalsIgnoreCase("SI")) {
                                mostrarNovedades = false;
                                persistence.storeForm(keyFlagNovedades, "SI");
                            }
                        }
                        //verificamos si continuamos mostrando el flag de novedades
                        if (versionApp.equalsIgnoreCase("9.13.1")) {
                            //si ya la ha visto
                            String prevFlagNovedades = persistence.getForm("NOVEDADES-9.13.0");
                            if (null != prevFlagNovedades && prevFlagNovedades.equalsIgnoreCase("SI")) {
                                mostrarNovedades = false;
                                persistence.storeForm(keyFlagNovedades, "SI");
                            }
                        }
                        //verificamos si continuamos mostrando el flag de novedades
                        if (versionApp.equalsIgnoreCase("9.16.1")
                                || versionApp.equalsIgnoreCase("9.16.2")
                                || versionApp.equalsIgnoreCase("9.16.3")
                                || versionApp.equalsIgnoreCase("9.16.4")
                                || versionApp.equalsIgnoreCase("9.16.6")
                                || versionApp.equalsIgnoreCase("9.16.8")
                                || versionApp.equalsIgnoreCase("9.16.9")
                                || versionApp.equalsIgnoreCase("9.16.10")
                                || versionApp.equalsIgnoreCase("9.16.11")
                                || versionApp.equalsIgnoreCase("9.16.12")) {
                            //si ya la ha visto
                            String prevFlagNovedades0 = persistence.getForm("NOVEDADES-9.16.0");
                            String prevFlagNovedades1 = persistence.getForm("NOVEDADES-9.16.1");
                            String prevFlagNovedades2 = persistence.getForm("NOVEDADES-9.16.2");
                            String prevFlagNovedades3 = persistence.getForm("NOVEDADES-9.16.3");
                            String prevFlagNovedades4 = persistence.getForm("NOVEDADES-9.16.4");
                            String prevFlagNovedades6 = persistence.getForm("NOVEDADES-9.16.6");
                            String prevFlagNovedades8 = persistence.getForm("NOVEDADES-9.16.8");
                            String prevFlagNovedades9 = persistence.getForm("NOVEDADES-9.16.9");
                            String prevFlagNovedades10 = persistence.getForm("NOVEDADES-9.16.10");
                            String prevFlagNovedades11 = persistence.getForm("NOVEDADES-9.16.11");

                            // For the listed 9.16 versions, a "SI" under any of the earlier 9.16
                            // keys read above marks this version as seen too; e.g. a user who saw
                            // it on 9.16.3 and updates to 9.16.8 skips it.
                            if ((null != prevFlagNovedades0 && prevFlagNovedades0.equalsIgnoreCase("SI"))
                                    || (null != prevFlagNovedades1 && prevFlagNovedades1.equalsIgnoreCase("SI"))
                                    || (null != prevFlagNovedades2 && prevFlagNovedades2.equalsIgnoreCase("SI"))
                                    || (null != prevFlagNovedades3 && prevFlagNovedades3.equalsIgnoreCase("SI"))
                                    || (null != prevFlagNovedades4 && prevFlagNovedades4.equalsIgnoreCase("SI"))
                                    || (null != prevFlagNovedades6 && prevFlagNovedades6.equalsIgnoreCase("SI"))
                                    || (null != prevFlagNovedades8 && prevFlagNovedades8.equalsIgnoreCase("SI"))
                                    || (null != prevFlagNovedades9 && prevFlagNovedades9.equalsIgnoreCase("SI"))
                                    || (null != prevFlagNovedades10 && prevFlagNovedades10.equalsIgnoreCase("SI"))
                                    || (null != prevFlagNovedades11 && prevFlagNovedades11.equalsIgnoreCase("SI"))) {
                                mostrarNovedades = false;
                                persistence.storeForm(keyFlagNovedades, "SI");
                            }
                        }
                    }
                }
            }

            // Coming from provisioning wins over every other route: the marker is deleted so this
            // runs once, and the version is marked seen so what's-new is not shown after the
            // installation info.
            if(venimosProvision != null){
                this.logExecution("AppChoiceActivityAction - InfoInstalacionActivity");

                persistence.delete("VENIMOS_PROVISION");
                persistence.storeForm(keyFlagNovedades, "SI");

                Intent intent = new Intent(this.getContext().getApplicationContext(), InfoInstalacionActivity.class);
                // NO_HISTORY keeps the info screen out of the back stack once the user leaves it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                this.getContext().startActivity(intent);

            }else if (mostrarNovedades && this.getToken() == null && this.getNotificacion() == null) {
                this.logExecution("AppChoiceActivityAction - InfoNovedadesActivity");
                // The flag is stored before the screen starts, so the next run with the same
                // version does not show it again even if the user leaves early.
                persistence.storeForm(keyFlagNovedades, "SI");

                Intent intent = new Intent(this.getContext().getApplicationContext(), InfoNovedadesActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                this.getContext().startActivity(intent);
            } else {
                this.logExecution("AppChoiceActivityAction - ToxoAppChoiceActivity");

                // The new session object is not assigned; only whatever its constructor does takes
                // effect.
                new ToxoSession(nlicencia, fshared, nactiva);
                Bundle bundle = new Bundle();
                // Token and notification are added only when set, so the app choice screen sees
                // absent keys rather than null values.
                if(this.getToken() != null){
                    bundle.putString("token", this.getToken());
                }
                if(this.getNotificacion() != null){
                    bundle.putSerializable("notification", this.getNotificacion());
                }
                Intent intent = new Intent(this.getContext().getApplicationContext(), ToxoAppChoiceActivity.class);
                // SINGLE_TOP makes an instance already on top of the task receive the intent
                // instead of a new copy being created.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtras(bundle);
                this.getContext().startActivity(intent);
            }
        }
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public BankMessage getNotificacion() {
        return notificacion;
    }

    public void setNotificacion(BankMessage notificacion) {
        this.notificacion = notificacion;
    }
}
