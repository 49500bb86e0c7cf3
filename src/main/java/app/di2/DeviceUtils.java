/*
 * Gathers device and app identity: OS version, build fingerprint, model, manufacturer and brand, a
 * device identifier, Firebase instance id, app version code and a custom ROM check. Most getters
 * catch failures and return a fallback value or null instead of throwing. System properties are
 * read by spawning getprop, which getManufacturerAndBrand and isCustomRom both reuse, and the
 * identifier and notification provider read values stored in the app preferences.
 */
package app.di2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.firebase.iid.FirebaseInstanceId;

import es.allatro.bancamovil.App;

import app.log.DebugLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DeviceUtils {

    /**
     * Returns the current OS version and release for android systems
     * @return String
     */
    public static String getOsVersion(){
        String osVersion;
        try{
            // Concatenating with the empty string turns a null release into "null" rather than
            // passing null on.
            osVersion = "" + Build.VERSION.RELEASE;
        }catch(Exception e){
            DebugLog.warnWithTrace("SystemUtils","Exception in getSWVersion [ "+e.getMessage()+" ]",e);
            // Fixed fallback used only when reading the build field throws.
            osVersion = "1.6";
        }
        return osVersion;
    }

    /**
     * Returns the fingerprint for android systems.
     * @return String
     */
    public static String getBuildFingerprint(){
        // Stays empty if reading the fingerprint throws.
        String fingerPrint= "";

        try{
            fingerPrint =  Build.FINGERPRINT;
        }catch(Exception e){
            DebugLog.warnWithTrace("SystemUtils","Exception in getFingerPrint [ "+e.getMessage()+" ]",e);
        }
        return fingerPrint;
    }

    /**
     * Returns the instanceId fcm (firebase) for android systems.
     * @return String
     */
    public static String getFirebaseInstanceId(){
        // Calls the Firebase instance-id service directly; no exception is caught here.
        return FirebaseInstanceId.getInstance().getId();
    }
    public static String getDeviceId2() {
        String deviceId2 = null;

        // Tries three sources in order: the telephony device id, then the Wi-Fi MAC address if
        // that is null, then the GENERATED_UUID preference. Any exception in the first two steps
        // skips straight to the preference.
        try {
            TelephonyManager tm = ((TelephonyManager)App.getInstance().getSystemService(Context.TELEPHONY_SERVICE));
            deviceId2 = tm.getDeviceId();

            if ( deviceId2 == null ) {
                WifiManager wm = (WifiManager)App.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                deviceId2 =  wm.getConnectionInfo().getMacAddress();
            }
        } catch ( Exception e ) {
            DebugLog.warnWithTrace("SystemUtils","Error getting ID", e);
        }

        if ( deviceId2 == null ) {
            App.getInstance();
            deviceId2 = App.getPreferences().getForm("GENERATED_UUID");
        }

        return deviceId2;
    }

    /**
     * Returns the phone Model
     * @return String
     */
    public static String getDeviceModel(){
        String name;
        try{
            // A null model becomes the string "null"; "Android" is used only if the read throws.
            name = "" + Build.MODEL ;
        }catch(Exception e){
            DebugLog.warnWithTrace("SystemUtils","Exception getDevName [ "+e.getMessage()+" ]",e);
            name = "Android";
        }

        return name;
    }
    public static String getPlatformType(){
        return "ANDROID";
    }

    public static String getOsFamily(){
        return "ANDROID";
    }

    public static String getSenderId(){
        return "YOUR_SENDER_ID";
    }
    /**
     * Devuelve fabricante y marca
     */
    public static String getManufacturerAndBrand(){
        // Null means getprop failed or printed nothing; the fallbacks give a default manufacturer
        // and an empty brand.
        String manufacturer = getSystemProperty("ro.product.manufacturer");
        String brand = getSystemProperty("ro.product.brand");

        if (manufacturer == null) {
            manufacturer = "Google";
        }
        if (brand == null) {
            brand = "";
        }

        String info = brand;
        // Brand is added only when non-empty and different from the manufacturer, compared
        // case-sensitively: manufacturer "A" with brand "B" gives "A B", while brand "A" or ""
        // gives "A".
        if (info.length() > 0 && !info.equals(manufacturer)) {
            info = manufacturer + " " + brand;
        } else {
            info = manufacturer;
        }

        return info;
    }

    /**
     * Establece el proveedor de notificaciones que se usará en la APP al hacer login
     * @return String "ngb_bm_gcm" para GCM y "ngb_bm_fcm" para FCM
     */
    public static String getNotificationProvider(){
        String notificationProvider = "ngb_bm_gcm";
        App.getInstance();
        // Any non-null stored NOTIFICATION_APP_ID selects FCM; otherwise the GCM value remains.
        if(App.getPreferences().getForm("NOTIFICATION_APP_ID") != null){
            notificationProvider = "ngb_bm_fcm";
        }
        return notificationProvider;
    }
    /**
     * Returns the system property taking the key (ro.product.manufacturer or ro.product.brand)
     * @param key String
     * @return String
     */
    public static String getSystemProperty( String key ){
        String value = null;
        BufferedReader input = null;
        java.lang.Process process = null;
        try {
            // Runs getprop as a child process and keeps only the first line of its output;
            // readLine returns null when there is no output.
            process = Runtime.getRuntime().exec("getprop "  + key);
            input = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            value = input.readLine();
            input.close();
        } catch (IOException ex) {
            DebugLog.warnWithTrace("SystemUtils","Exception in getSystemProperty on main try [ "+ex.getMessage()+" ]",ex);
            value = null;
        } finally{
            try {
                if( input != null ){
                    input.close();
                }
            } catch (IOException e) {
                DebugLog.warnWithTrace("SystemUtils","Exception in getSystemProperty on finally block [ "+e.getMessage()+" ]",e);
            }
            if( process != null ){
                process.destroy();
            }
        }
        return value;
    }

    /**
     * Obtiene el versionCode de la aplicación android
     * @return
     */
    public static String getAppVersionCode(){
        int busyness = 0;

        try {
            // On NameNotFoundException busyness stays 0, so the method returns "0".
            busyness = App.getAppContext().getPackageManager().getPackageInfo(App.getAppContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.warnWithTrace("SystemUtils","PackageManager.NameNotFoundException getting versionCode [ "+e.getMessage()+" ]",e);
        }

        return String.valueOf(busyness);
    }

    /**
     * Devuelve la propiedad de sistema "os.version"
     * @return
     */
    public static String getSystemOsVersion(){
        return System.getProperty("os.version");
    }

    /**
     * Comprueba si el dispositivo tiene una ROM modificada (propiedad ro.modversion informada)
     */
    public static boolean isCustomRom(){
        boolean isCustom = false;

        // True only when ro.modversion is non-null and not empty; a null from a failed getprop
        // counts as not custom.
        String moddedRom = getSystemProperty("ro.modversion");
        String moddedRomEmpty = "";
        if(moddedRom != null){
            if(!moddedRom.equals(moddedRomEmpty)){
                isCustom = true;
            }else{
                isCustom = false;
            }
        }

        return isCustom;
    }


    public static void logError(String message, Exception e, String classSimpleName) {

    }


}
