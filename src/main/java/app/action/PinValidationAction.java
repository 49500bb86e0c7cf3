/*
 * Sends the PIN or biometric login request and applies the server's reply. onStart first runs a
 * Talratia validation command, and its listener calls prepareParameters, which fills and sends the
 * request with licence data, the PIN, device details, permission states and stored version
 * markers. The reply reaches onResult or, for error results, navigate, both hooks inherited from
 * ModelAction. Outside app-to-app mode, onResult stores tokens and flags in the SessionController,
 * preferences and SessionCache, and rebuilds the cached position through PosicionGlobalAction
 * before reporting through resultHandler. Both paths log a Login analytics event.
 */
package app.action;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import activa.model.ModelAction;

import app.auth.Credentials;

import app.model.Address2;
import app.tas.model.TalratiaWrapper;
import permissions.utils.FingerprintUtils;
import app.license.ToxoSession;
import app.log.DebugLog;
import app.resources.PermissionManager;
import app.persistence.PersistenceManager;
import app.pinpoint.PinpointListener;
import coreutils.SecurityChecks;
import app.session.SessionCache;
import talratia.security.TalratiaPinValidationCommand;
import talratia.security.TalratiaSecurityInfoWrapper;
import app.controller.SessionController;

import callbacks.ResultCallback;

import com.elroro.vo.ConfigurationParams;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import es.allatro.activamovil.view.screen.util.DeviceUtils;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.notificaciones.BrarotoGCMListenerService;
import es.allatro.bancamovil.vo.CeroComisionesVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class PinValidationAction extends ModelAction {

    /**
     * Sent to the server as SUPPORTED_NOTIFICATIONS, copied in array order by
     * supportedNotifications().
     */
    public static final String[] supportedUrns = new String[]{ "urn:bm:token", "urn:bm:token:v2", "urn:bm:token:direct", "urn:bm:message",
            "urn:bm:browser:embedded", "urn:bm:browser:system", "urn:bm:mailbox:msg", "urn:bm:mailbox",
            "urn:bm:tj:compra_especial", "urn:bm:tj:fenretec", "urn:bm:browser:arm",
            "urn:bm:app:upgrade", "urn:bm:dl:v1", "urn:bm:dl:v2",
            "urn:bm:silent:reset:prestamo_preautorizado", "urn:bm:dl:secure", "urn:bm:chat" };

    /**
     * The three permission states reported in ESTADOS_PERMISOS; DESCONOCIDO covers a permission
     * that is neither granted nor denied.
     */
    private final String PERMITIDO = "PERMITIDO";
    private final String DENEGADO = "DENEGADO";
    private final String DESCONOCIDO = "DESCONOCIDO";

    private boolean biometric;
    private SessionController userSettings;
    private String pin;
    private Activity activity;
    private ToxoSession license;
    private ResultCallback resultHandler;
    private boolean app2app;
    private Uri authUri;
    private String darkMode;

    /**
     * The command name depends on app2app: "Autenticacion" for app-to-app authentication,
     * "ValidacionPIN" otherwise. The UI mode is read once here, and that same value goes into the
     * request and into both analytics events.
     */
    public PinValidationAction(Activity activity, SessionController device, String pin, boolean biometric,
                               ToxoSession license, boolean app2app, Uri authUri, ResultCallback handler) {
        this.userSettings = device;
        this.activity = activity;
        this.pin = pin;
        this.license = license;
        this.biometric = biometric;
        this.resultHandler = handler;
        this.app2app = app2app;
        this.authUri = authUri;
        setCommandName(app2app ? "Autenticacion" : "ValidacionPIN");
        this.darkMode = DeviceUtils.getUiMode(activity);
    }

    /**
     * The order matters: prepareCommand comes before any putParam, and startCommand, which sends
     * the request, comes last. Optional keys such as OLD_TERMINAL_ID, VERSION_PARAMETROS,
     * VERSION_PUBLICIDAD, VERSION_CERO_COMISIONES, SUSPICIOUS_LIBRARIES and APP2APP_AUTH_URL are
     * added only when their source value is present, so the server must accept their absence.
     */
    private void prepareParameters() {

        String hasGoogleServices = "N";
        PersistenceManager prefs = App.getPreferences();

        this.prepareCommand();

        // The flag is "S" when the user has notifications enabled for the app. It is sent as
        // NOTIFICACIONES_HABILITADAS and also drives the NOTIFICACIONES permission state.
        if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            hasGoogleServices = "S";
        } else {
            hasGoogleServices = "N";
        }

        this.putParam("NLICENCIA", license.getLicence());
        this.putParam("NACTIVA", license.getActivation());
        this.putParam("PIN", pin);
        String accessMode = biometric ? "BIOMETRIC_ACCESS" : "PIN_ACCESS";
        String notificationToken = "";
        // With no stored token this request sends an empty NOTIFICATION_TOKEN. The Firebase lookup
        // runs asynchronously and only hands a non-null token to
        // BrarotoGCMListenerService.storeToken, so it cannot change the request being built here.
        if (prefs.getForm("NOTIFICATION_TOKEN") != null) {
            notificationToken = prefs.getForm("NOTIFICATION_TOKEN");
        } else {
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(activity, new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    String refreshedToken = instanceIdResult.getToken();
                    if(refreshedToken!=null)
                    {
                        BrarotoGCMListenerService.storeToken(refreshedToken);
                    }
                }
            });
        }
        this.putParam("TOKEN", "TRUE");
        this.putParam("VARIANTE", app.di2.DeviceUtils.getOsFamily());
        this.putParam("TAM_PANTALLA", DeviceUtils.getScreenSize(activity));
        this.putParam("NETCONF", DeviceUtils.getConnectionType(activity));
        this.putParam("DEVNAME", app.di2.DeviceUtils.getDeviceModel());
        this.putParam("VENDOR", app.di2.DeviceUtils.getManufacturerAndBrand());
        this.putParam("PLATFORM", app.di2.DeviceUtils.getPlatformType());
        this.putParam("SW_VERSION", DeviceUtils.getSwVersion());
        this.putParam("TERMINAL_ID", app.di2.DeviceUtils.getFirebaseInstanceId());
        String deviceId2 = app.di2.DeviceUtils.getDeviceId2();
        // OLD_TERMINAL_ID is sent only when a second device id exists, alongside TERMINAL_ID taken
        // from the Firebase instance id.
        if (deviceId2 != null)
            this.putParam("OLD_TERMINAL_ID", deviceId2);
        this.putParam("NOTIFICATION_TOKEN", notificationToken);
        this.putParam("NOTIFICATION_APP_ID", app.di2.DeviceUtils.getNotificationProvider());
        this.putParam("APP_BRANDING", DeviceUtils.getPlatformCode());
        this.putParam("ANDROID_DEVICE_DENSITY", DeviceUtils.getDensityLayout(activity));
        this.putParam("ANDROID_DEVICE_TYPE", DeviceUtils.getDeviceType(activity));
        this.putParam("ANDROID_DEVICE_OS_VERSION", app.di2.DeviceUtils.getSystemOsVersion());
        this.putParam("AUTH_MODE", accessMode);
        this.putParam("ROOTED", app.di2.DeviceUtils.isCustomRom() ? "TRUE" : "FALSE");

        // The parameter and publicity versions are echoed back only if an earlier reply stored
        // them in preferences.
        String currentParametersVersion = prefs.getForm("VERSION_PARAMETROS");
        if (currentParametersVersion != null) {
            this.putParam("VERSION_PARAMETROS", currentParametersVersion);
        }

        String currentPublicityVersion = prefs.getForm("VERSION_PUBLICIDAD");
        if (currentPublicityVersion != null) {
            this.putParam("VERSION_PUBLICIDAD", currentPublicityVersion);
        }

        this.putParam("TAM_PANTALLA", DeviceUtils.getScreenSize(activity));
        // TABLET is derived from SessionCache.isOperationsLoaded(), not from the screen size sent
        // above.
        this.putParam("TABLET", SessionCache.getInstance().isOperationsLoaded() ? "TRUE" : "FALSE");
        this.putParam("MAILBOX", true);
        this.putParam("MAILBOX_V2", true);
        this.putParam("SUPPORTED_NOTIFICATIONS", supportedNotifications());
        this.putParam("BUILD_VERSION", app.di2.DeviceUtils.getAppVersionCode());
        this.putParam("NOTIFICACIONES_HABILITADAS", hasGoogleServices);
        this.putParam("VERSION_SHARED", "2");
        this.putParam("DEVICE_FINGERPRINT", app.di2.DeviceUtils.getBuildFingerprint());
        CeroComisionesVO zeroCommissionsInfo = (CeroComisionesVO) App.getPreferences().getObject("CEROCOMISIONES");
        // The version is sent only when the stored object exists and its version is non-null and
        // non-empty.
        if (zeroCommissionsInfo != null && zeroCommissionsInfo.getVersion() != null && !zeroCommissionsInfo.getVersion().isEmpty()) {
            this.putParam("VERSION_CERO_COMISIONES", zeroCommissionsInfo.getVersion());
        }
        this.putParam("MODO_OSCURO", darkMode);
        this.putParam("SOPORTA_CUENTAS_CREDITO", "S");

        this.putParam("DEVICE_INFO", TalratiaSecurityInfoWrapper.Companion.getSecurityInfo());
        this.putParam("SOPORTA_SOLICITUDES_DOC_GENERICAS", "S");
        // The suspicious-library list is sent only when non-empty, so an empty list and an absent
        // key mean the same thing.
        ArrayList<String> detected = SecurityChecks.INSTANCE.getSuspiciousLibraries();
        if (!detected.isEmpty())
            this.putParam("SUSPICIOUS_LIBRARIES", detected);

        // buildPermissionStates fills MICROFONO, CAMARA, AGENDA, LOCALIZACION and GALERIA.
        // NOTIFICACIONES is added here because it comes from the notification flag, not from a
        // runtime permission.
        Hashtable<String, Object> permisos = buildPermissionStates();
        permisos.put("NOTIFICACIONES", "S".equalsIgnoreCase(hasGoogleServices) ? PERMITIDO : DENEGADO);
        this.putParam("ESTADOS_PERMISOS", permisos);
        this.putParam("SOPORTA_CHAT", "S");
        // The auth URI is sent only in app-to-app mode and only when it is non-null.
        if (app2app) {
            if (authUri != null) {
                this.putParam("APP2APP_AUTH_URL", authUri.toString());
            }
        }

        this.startCommand();

    }

    /**
     * Construye el mapa de estados de permisos a enviar al servidor.
     */
    private Hashtable<String, Object> buildPermissionStates() {
        // Copying both lists into HashSets makes each containment check a hash lookup.
        java.util.Set<String> granted = new java.util.HashSet<String>(PermissionManager.getAllGrantedPermissions(activity));
        java.util.Set<String> denied = new java.util.HashSet<String>(PermissionManager.getAllDeniedPermissions(activity));

        Hashtable<String, Object> estados = new Hashtable<String, Object>();
        // The microphone is always reported as DESCONOCIDO, because its permission is never
        // checked.
        estados.put("MICROFONO", DESCONOCIDO);
        putPermissionState(estados, granted, denied, "CAMARA", "android.permission.CAMERA");
        putPermissionState(estados, granted, denied, "AGENDA", "android.permission.READ_CONTACTS");
        putPermissionState(estados, granted, denied, "LOCALIZACION", "android.permission.ACCESS_FINE_LOCATION");
        putPermissionState(estados, granted, denied, "GALERIA", "android.permission.WRITE_EXTERNAL_STORAGE");
        return estados;
    }

    /**
     * Granted takes priority over denied. A permission in neither set, for example one never
     * requested, is reported as DESCONOCIDO.
     */
    private void putPermissionState(Hashtable<String, Object> estados, java.util.Set<String> granted,
                                    java.util.Set<String> denied, String key, String permission) {
        if (granted.contains(permission)) {
            estados.put(key, PERMITIDO);
        } else if (denied.contains(permission)) {
            estados.put(key, DENEGADO);
        } else {
            estados.put(key, DESCONOCIDO);
        }
    }

    @Override
    public void onStart() {
        // prepareParameters, which sends the request, runs only once the Talratia command reports
        // back. A null event id sends the request without the pinpoint parameters.
        PinpointListener listener = new PinpointListener() {
            @Override
            public void onEvent(String eventString) {
                if (eventString != null) {
                    putParam("TALRATIA_PINPOINT_EVENT_SEND", "login");
                    putParam("TALRATIA_PINPOINT_EVENT_ID", eventString);
                }

                prepareParameters();
            }
        };

        // The command runs under the same name chosen in the constructor, so it differs between
        // app-to-app and ordinary login.
        TalratiaPinValidationCommand command = new TalratiaPinValidationCommand(listener);
        command.execute(commandName);
    }

    @Override
    protected void navigate(Hashtable<String, Object> paramsMap, ScreenAction action) {
        DebugLog.warn("ValidacionPinActivaModelAction", "processErrorData => " + action);

        // Track analytics
        Hashtable analyticsParams = new Hashtable();
        if (biometric) {
            analyticsParams.put("tipo_acceso", "BIOMETRICA");
        } else {
            analyticsParams.put("tipo_acceso", "NUMERICA");
        }

        // Every call to navigate is logged as a failed login (KO). A missing RESULTADO becomes ""
        // so the comparisons below and the resultado_servidor value never see null.
        analyticsParams.put("resultado_operacion", "KO");
        String code = (String) paramsMap.get("RESULTADO");
        if (code == null) {
            DebugLog.debugWithTag(TAG, "processErrorData no result");
            code = "";
        }

        // Only this server code with USER_CREDENTIALS_INVALID set to true triggers the cleanup
        // below; the null check avoids unboxing a missing flag.
        if ("KO_DATOS_ENTRADA_INCORRECTOS".equalsIgnoreCase(code)) {
            Boolean credentialsInvalid = (Boolean) paramsMap.get("USER_CREDENTIALS_INVALID");
            if (credentialsInvalid != null && credentialsInvalid) {
                if (biometric) {
                    try {
                        // The fingerprint key is deleted only for a biometric attempt, on an SDK
                        // newer than LOLLIPOP_MR1 (API 22), with fingerprint configured. Any
                        // Throwable is logged so that the analytics and callback still run.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && FingerprintUtils.INSTANCE.isDeviceConfiguredForFingerprint(activity)) {
                            FingerprintUtils.INSTANCE.deleteKey();
                        }
                    } catch (Throwable e) {
                        DebugLog.warnWithTrace(TAG, "Error borrando credenciales", e);
                    }
                }

                // Parsing round-trips the value: "6" is stored as "6". A non-numeric value such as
                // "abc", or a null value, throws NumberFormatException, which is caught, so
                // PIN_LENGTH keeps its previous value.
                if (paramsMap.containsKey("INVALID_PIN_LENGTH")) {
                    String pinLength = (String) paramsMap.get("INVALID_PIN_LENGTH");
                    try {
                        int pinSize = Integer.parseInt(pinLength);
                        App.getPreferences().storeForm("PIN_LENGTH", String.valueOf(pinSize));
                    } catch (Exception ex) {
                        DebugLog.warnWithTrace(TAG, "No ha sido posible averiguar el nuevo tamaño de PIN INVALID_PIN_LENGTH", ex);
                    }
                }
            }
        }

        analyticsParams.put("resultado_servidor", code);
        analyticsParams.put("modo_oscuro", darkMode);
        AnalyticsHelper.logEventWithParams("Login", analyticsParams);
        // The error reply goes to the caller unchanged, together with the ScreenAction chosen by
        // the framework.
        resultHandler.onResponse(paramsMap, action);
    }

    @Override
    protected void onResult(Hashtable<String, Object> paramsMap) {
        DebugLog.debugWithTag("ValidacionPinActivaModelAction", "processData");

        // In app-to-app mode nothing is stored: the reply goes straight to onFavorite.
        if (!app2app) {
            PersistenceManager prefs = App.getPreferences();
            // The entered PIN is kept in the SessionController, and the session key and JSESSIONID
            // are passed to Credentials.of.
            userSettings.setToken(pin);
            Credentials.of((String) paramsMap.get("CLAVE_SESION"), (String) paramsMap.get("JSESSIONID"));

            // Track analytics
            Hashtable analyticsParams = new Hashtable();
            if (biometric) {
                analyticsParams.put("tipo_acceso", "BIOMETRICA");
            } else {
                analyticsParams.put("tipo_acceso", "NUMERICA");
            }
            analyticsParams.put("resultado_operacion", "OK");
            String resultCode = (String) paramsMap.get("RESULTADO");
            analyticsParams.put("resultado_servidor", resultCode != null ? resultCode : "");
            analyticsParams.put("modo_oscuro", darkMode);
            AnalyticsHelper.logEventWithParams("Login", analyticsParams);

            // Resets the cache flags before hashtableToSerializable below reloads the cached
            // position.
            SessionCache.getInstance().setTokenValid(false);
            SessionCache.getInstance().setCacheLoaded(false);
            SessionCache.getInstance().setBusy(false);

            SessionCache.getInstance().setCardsLoading((Boolean) paramsMap.get("ACTUALIZAR_VERSION_CERO_COMISIONES"));

            try {

                String pinToken = (String) paramsMap.get("PIN_TOKEN");
                if (pinToken != null) {
                    prefs.storeForm("PIN_TOKEN", pinToken);
                }

                // SHARED is overwritten only by a non-empty NEW_SHARED, so an empty value keeps
                // the stored one.
                String newShared = (String) paramsMap.get("NEW_SHARED");
                if (newShared != null && !newShared.isEmpty()) {
                    prefs.storeForm("SHARED", newShared);
                }

                // A missing or empty TIENE_GESTOR counts as "N"; only "S" in any case sets true.
                // TIENE_CHAT below follows the same rule, and null gives false.
                String managerInfo = (String) paramsMap.get("TIENE_GESTOR");
                if (managerInfo != null && !managerInfo.isEmpty()) {
                    userSettings.setConnected("S".equalsIgnoreCase(managerInfo));
                } else {
                    userSettings.setConnected(false);
                }

                String susHasChat = (String) paramsMap.get("TIENE_CHAT");
                userSettings.setLoaded("S".equalsIgnoreCase(susHasChat));

                String clientId = (String) paramsMap.get("CLIENT_ID");

                // Guardo Id Cliente si primera vez
                String idCliente = prefs.getForm("CLIENT_NUMBER");
                // CLIENT_NUMBER is stored only when none exists yet.
                // TalratiaWrapper.onPinValidated is called in that case even if the reply has no
                // CLIENT_ID.
                if (idCliente==null || idCliente.isEmpty()) {
                    if (clientId != null) {
                        prefs.storeForm("CLIENT_NUMBER", clientId);
                    }
                    TalratiaWrapper.getInstance().onPinValidated();
                }

                // A missing READ_ONLY_MODE resets the flag to false, so a value from an earlier
                // session does not carry over.
                Boolean readOnly = (Boolean) paramsMap.get("READ_ONLY_MODE");
                if (readOnly != null) {
                    userSettings.setForceLogout(readOnly);
                } else {
                    userSettings.setForceLogout(false);
                }

                String userEmail = (String) paramsMap.get("EMAIL");
                if (userEmail != null) {
                    userSettings.setSessionToken(userEmail);
                }

                // If ACTUALIZAR is present, the reply goes to onResponse with a null action and
                // the method returns. Expiry, configuration, the cached position and address are
                // then not loaded.
                String currentVersion = (String) paramsMap.get("ACTUALIZAR");
                if (currentVersion != null) {
                    resultHandler.onResponse(paramsMap, null);
                    return;
                }

                // Without FECHACADUCIDAD the expiry defaults to one week from now: 60 * 60 * 24 *
                // 7 * 1000 = 604,800,000 ms. The 60l literal keeps the product in long arithmetic.
                Long fechaCaducidad = (Long) paramsMap.get("FECHACADUCIDAD");
                if (fechaCaducidad != null) {
                    userSettings.setExpiryDate(fechaCaducidad.longValue());
                } else {
                    userSettings.setExpiryDate(System.currentTimeMillis() + (60l * 60 * 24 * 7 * 1000));
                }

                // PARAMETROS must be a Hashtable; the resulting ConfigurationParams is reused
                // below for the Touch ID and referral checks.
                Hashtable params = (Hashtable) paramsMap.get("PARAMETROS");
                ConfigurationParams configurationParams = new ConfigurationParams(params);
                userSettings.setSettings(configurationParams);

                // This replaces the SessionCache contents with the accounts, cards and other data
                // in this reply. It throws if any of the list keys it reads is missing, and the
                // catch below turns that into an error response.
                PosicionGlobalAction.hashtableToSerializable(paramsMap);

                // Recuperar datos sobre el cliente
                String deviceId = (String) paramsMap.get("NOMBRE_CLIENTE");
                String zipCode = (String) paramsMap.get("CODIGO_POSTAL");
                String street = (String) paramsMap.get("DOMICILIO");
                String city = (String) paramsMap.get("POBLACION");
                String province = (String) paramsMap.get("PROVINCIA");
                Address2 address = new Address2(zipCode, street, city, province);

                userSettings.setAddress(address);

                // Fecha ultimo acceso (segundos)
                String lastAccessStr = (String) paramsMap.get("FECHA_ULTIMO_ACCESO");
                // FECHA_ULTIMO_ACCESO is in seconds: "1500" becomes 1,500,000 ms. A non-numeric
                // value throws NumberFormatException and ends in the catch below. When the key is
                // absent, the start date is set to null.
                Date lastAccess = lastAccessStr != null ? new Date(Long.valueOf(lastAccessStr).longValue() * 1000L) : null;
                userSettings.setDeviceId(deviceId);
                userSettings.setStartDate(lastAccess);

                boolean hidden = false, changePin = false;
                // Hashtable cannot hold null values, so containsKey guarantees a non-null Boolean
                // to unbox. The new-length flag is read only when the mandatory-change key exists,
                // and otherwise stays false.
                if (paramsMap.containsKey("CAMBIO_PIN_OBLIGATORIO")) {
                    hidden = (Boolean) paramsMap.get("CAMBIO_PIN_OBLIGATORIO");
                    if (paramsMap.containsKey("CAMBIO_PIN_OBLIGATORIO_NUEVA_LONGITUD")) {
                        String changePinStr = (String) paramsMap.get("CAMBIO_PIN_OBLIGATORIO_NUEVA_LONGITUD");
                        changePin = "S".equalsIgnoreCase(changePinStr);
                    }
                }
                userSettings.setHidden(hidden);
                userSettings.setSilent(changePin);
                userSettings.setPending(true);

                try {
                    // If the server disabled Touch ID, the stored fingerprint key is removed on
                    // API levels above 22. Failures are logged so that the login can still
                    // complete.
                    if (configurationParams.isTouchIdDisabled() && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        FingerprintUtils.INSTANCE.deleteKey();
                    }
                } catch (Throwable e) {
                    DebugLog.warnWithTrace(TAG, "Error desactivando TOUCH_ID", e);
                }

                userSettings.setCancelled(configurationParams.isBrarotoRefiere());

                // Success is reported through onFavorite with the full reply and a null action.
                resultHandler.onFavorite(paramsMap, null);
            } catch (Exception e) {
                // Any failure in the block above reports an empty Hashtable through onResponse, so
                // the caller cannot tell which step failed.
                DebugLog.warnWithTrace("ValidacionPinActivaModelAction", "Exception in processData pin validation.", e);
                Hashtable<String, Object> errorParams = new Hashtable<String, Object>();
                resultHandler.onResponse(errorParams, null);
            }
        } else {
            resultHandler.onFavorite(paramsMap, null);
        }
    }

    /**
     * Returns a raw ArrayList of the URNs in supportedUrns order, ready to be passed to putParam.
     */
    private ArrayList supportedNotifications() {
        ArrayList result = new ArrayList();
        for (int i = 0; i < supportedUrns.length; i++) {
            result.add(supportedUrns[i]);
        }
        return result;
    }


}
