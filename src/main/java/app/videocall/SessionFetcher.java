/*
 * Fetches a video-call token for the current user from the backend with a Volley GET and passes
 * it, with the caller's apiKey and sessionId, to a SessionListener. The constructor sets up a
 * request queue shared by all instances. requestSession reads the user id, secret and device id
 * from OnboardingApi, builds the URL and headers, and queues the request. Volley later calls
 * either the success listener or the error listener, and each of those ends in one listener
 * callback.
 */
package app.videocall;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.onboarding2.OnBoardingConfig;
import app.util.Logger2;
import net.pelbeza.bankenrollment.Domain.Enrollment.OnboardingApi;

public class SessionFetcher {
    private static final String tag = SessionFetcher.class.getSimpleName();
    private static final String baseUrl = OnBoardingConfig.apiUrl;
    private static final String sessionEndpoint = baseUrl + "/session";
    /**
     * This field is static, so the queue is created once and shared by every instance.
     */
    private static RequestQueue requestQueue;
    private final Context context;
    private SessionListener listener;

    public SessionFetcher(Context context, SessionListener listener) {
        this.context = context;
        this.listener = listener;
        // The class lock stops two constructors running at once from each creating a queue. The
        // application context is used so the shared queue does not keep the caller's context
        // alive.
        synchronized (SessionFetcher.class) {
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            }
        }
    }

    public void requestSession(final String apiKey, final String sessionId,
                               final String sessionToken) {
        OnboardingApi onboardingApi = OnboardingApi.getInstance(this.context.getApplicationContext());

        final String userId = onboardingApi.getUserId();
        final String userSecret = onboardingApi.getSessionToken();
        final String androidId = onboardingApi.getAndroidId();
        // The user id is appended as the last path segment with no separator added, so the base
        // URL needs its trailing slash; with user id "42" the path ends in
        // "api/v1/call/session/42".
        final String url = OnBoardingConfig
                .ServerEnvironment
                .getEnviroment()
                .getBaseUrl() + "api/v1/call/session/" + userId;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    // The "token" from the reply is what reaches onSessionCreated, while apiKey
                    // and sessionId pass through unchanged. A reply without "token" throws
                    // JSONException, which goes to onError instead.
                    String token = result.getString("token");
                    Logger2.info(tag, apiKey);
                    Logger2.info(tag, sessionId);
                    listener.onSessionCreated(apiKey, sessionId, token);
                } catch (JSONException e) {
                    Logger2.debug("", "Exception: " + Logger2.toStackTraceString(e));
                    listener.onError(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Both network failures and error status codes arrive here and are passed on as
                // the VolleyError.
                Logger2.error("ERROR", "error => " + error.toString());
                listener.onError(error);
            }
        }) {
            // Volley calls this while sending, so each request carries the Secret and Device-Id
            // values read when requestSession ran.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new ArrayMap<>();
                params.put("Secret", userSecret);
                params.put("Device-Id", androidId);
                return params;
            }
        };

        // Only queues the request; results come back later through the listeners above, and a null
        // listener would fail inside those callbacks.
        requestQueue.add(request);
    }

    /**
     * onError receives either a JSONException from reading the reply or the VolleyError from the
     * request itself.
     */
    public interface SessionListener {
        void onError(Exception error);

        void onSessionCreated(String apiKey, String sessionId, String token);
    }
}
