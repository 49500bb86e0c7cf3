/*
 * Builds the OBAService client lazily and hands the same cached instance to later callers. The
 * first getService call reads the environment's logging flag and wires an OkHttp client with the
 * static timeouts into a RestAdapter aimed at endpoint.
 */
package net.pelbeza.bankenrollment.Domain.Enrollment;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import app.onboarding2.OnBoardingConfig;
import com.squareup.okhttp.OkHttpClient;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class OBAServiceHolder {

    public static final String endpoint = OnBoardingConfig.ServerEnvironment.getEnviroment().getEndpoint();

    public static final String secondaryEndpoint = OnBoardingConfig.ServerEnvironment.getEnviroment().getSecondaryEndpoint();


    /**
     * These are read only when the service is first built, so changing them afterwards does not
     * affect the cached client.
     */
    public static int connectTimeout = 20;
    public static int readTimeout = 70;

    private static OBAService service;


    public static OBAService getService(Context context)
    {
        if (service == null)
        {
            RestAdapter.LogLevel logLevel = OnBoardingConfig.ServerEnvironment.getEnviroment().isLoggingEnabled() ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE;
            OkHttpClient client = new OkHttpClient();
            // connect, read and write timeouts
            client.setConnectTimeout(connectTimeout, TimeUnit.SECONDS);
            client.setReadTimeout(readTimeout, TimeUnit.SECONDS);
            // The write timeout reuses readTimeout, so by default each stalled write during an
            // upload gets 70 seconds.
            client.setWriteTimeout(readTimeout, TimeUnit.SECONDS);
            RestAdapter adapter = new RestAdapter.Builder().setClient(new OkClient(client)).setEndpoint(endpoint).setLogLevel(logLevel).build();
            service = adapter.create(OBAService.class);
        }

        return service;
    }
}
