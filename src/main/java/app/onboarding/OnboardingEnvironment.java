/*
 * Keeps a process-wide choice of onboarding environment, which is cheat, onboarding or web and
 * starts as web. fetchEnvironment builds a GET URL from the selection base URL, the lower-cased
 * platform type and the app version, and queues it on a lazily created Volley queue. A reply is
 * stored when its entorno value is one of the three accepted names, and a request error falls back
 * to web. The callback fires on errors and on valid replies, but not when the reply's value is
 * unknown or missing.
 */
package app.onboarding;

import android.app.Activity;

import com.braroto.abancanetwork.utils.UrlManagerHolder;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import es.allatro.activamovil.view.screen.util.DeviceUtils;
import es.allatro.bancamovil.App;

import app.controller.SessionController;
import app.log.DebugLog;

import org.json.JSONObject;

/**
 * Clase singleton encargada de gestionar el entorno a utilizar, según las ruta obtenida
 * desde un servicio.
 *
 */
public class OnboardingEnvironment {

    /**
     * Created eagerly; resetInstance replaces it, so any caller still holding the old reference
     * keeps the old environment.
     */
    private static OnboardingEnvironment INSTANCE = new OnboardingEnvironment();

    private static RequestQueue requestQueue;

    /**
     * Synchronized so concurrent first calls build one queue, which uses the application context
     * rather than the activity.
     */
    private static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(App.getInstance().getApplicationContext());
        }
        return requestQueue;
    }

    public static OnboardingEnvironment getInstance() {
        return INSTANCE;
    }

    public static OnboardingEnvironment resetInstance() {
        INSTANCE = new OnboardingEnvironment();
        return INSTANCE;
    }

    /**
     * Default until a fetch stores a valid value, and the value restored on request error.
     */
    private String environment = "web";

    private OnboardingEnvironment() {
    }

    /**
     * Envía una petición al servidor, por el método GET, enviando como parámetros:
     * el sistema operativo y la versión de la app
     * y recibiendo como respuesta la ruta en la que se encuentra la app para los valores enviados.
     */
    public void fetchEnvironment(Activity activity, final EnvironmentCallback callback) {

        SessionController.attach(activity);
        String deviceType = app.di2.DeviceUtils.getPlatformType();
        // A null platform type gives an empty path segment, e.g. base + "//" + version.
        if (deviceType != null)deviceType = deviceType.toLowerCase();
        else deviceType = "";
        String url = UrlManagerHolder.getUrlManager().getOnboardingEnvSelectionUrl() +
                "/" + deviceType +
                "/" + DeviceUtils.getAppVersion(activity);

        JsonObjectRequest envRequest = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                DebugLog.warn("OnBoardingEntornoUtil", "Ruta de respuesta OnBoarding " + response.toString());
                // opt returns null for a missing key, which isValidEnvironment rejects; a
                // non-string value would make this cast throw.
                String env = (String) response.opt("entorno");
                if (isValidEnvironment(env)) {
                    setEnvironment(env);
                    if (callback != null) {
                        callback.onEnvironmentResolved(getEnvironment());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error interrogando ruta de onboarding", error);
                setEnvironment("web");
                if (callback != null) {
                    callback.onEnvironmentResolved(getEnvironment());
                }
            }
        });

        RequestQueue queue = getRequestQueue();
        queue.add(envRequest);
    }

    //comprueba si es una ruta válida
    private boolean isValidEnvironment(String environment) {
        return "cheat".equalsIgnoreCase(environment)
                || "onboarding".equalsIgnoreCase(environment)
                || "web".equalsIgnoreCase(environment);
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String env) {
        // Case is ignored, so setting "WEB" while "web" is stored keeps the stored spelling.
        if (!environment.equalsIgnoreCase(env)) {
            environment = env;
        }
    }


    /**
     * Only cheat is moved to onboarding; web and onboarding are left unchanged.
     */
    public void switchCheatToOnboarding() {
        if (isCheat()) {
            setEnvironment("onboarding");
        }
    }



    public boolean isCheat() {
        return "cheat".equalsIgnoreCase(getEnvironment());
    }

    public boolean isOnboarding() {
        return "onboarding".equalsIgnoreCase(getEnvironment());
    }

    /**
     * Callback para notificar cuándo se dispone de un valor válido para el entorno.
     */
    public interface EnvironmentCallback {

        void onEnvironmentResolved(String env);

    }
}
