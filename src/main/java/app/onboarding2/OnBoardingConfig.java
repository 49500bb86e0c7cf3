package app.onboarding2;

import android.content.Context;

import java.io.File;

/** Where the enrollment keeps its files and which server it talks to. */
public class OnBoardingConfig {

    /** Base of the video session service (SessionFetcher). */
    public static String apiUrl = ServerEnvironment.getEnviroment().getBaseUrl();

    /** The folder, ending with a separator, where captured and zipped enrollment files go. */
    public static String getEnrollmentFolder(Context context) {
        File folder = new File(context.getFilesDir(), "OnBoardingTemp");
        folder.mkdirs();
        return folder.getPath() + File.separator;
    }

    public static class ServerEnvironment {
        private static ServerEnvironment enviroment = new ServerEnvironment("http://127.0.0.1/", false);

        private final String baseUrl;
        private final boolean loggingEnabled;

        public ServerEnvironment(String baseUrl, boolean loggingEnabled) {
            this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
            this.loggingEnabled = loggingEnabled;
        }

        public static ServerEnvironment getEnviroment() {
            return enviroment;
        }

        /** The setting: points the enrollment at another server (read when the API is first built). */
        public static void setEnviroment(ServerEnvironment environment) {
            enviroment = environment;
            apiUrl = environment.getBaseUrl();
        }

        /** With a trailing "/": callers append their path to it. */
        public String getBaseUrl() {
            return baseUrl;
        }

        /** Retrofit endpoint; the service's paths start with "/". */
        public String getEndpoint() {
            return baseUrl.substring(0, baseUrl.length() - 1);
        }

        public String getSecondaryEndpoint() {
            return getEndpoint();
        }

        public boolean isLoggingEnabled() {
            return loggingEnabled;
        }
    }
}
