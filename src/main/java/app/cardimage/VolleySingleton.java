package app.cardimage;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds one process-wide request queue. CardImageLoader also reads that queue's cache directly.
 */
public class VolleySingleton {

    private RequestQueue requestQueue;
    private static VolleySingleton instance;
    private static Context appContext;

    private VolleySingleton(Context context) {
        // Only the application context from the first getInstance call is stored, and later
        // contexts are ignored. The queue is built on its application context.
        appContext = context.getApplicationContext();
        requestQueue = getRequestQueue();
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
