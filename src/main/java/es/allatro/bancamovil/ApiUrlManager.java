/*
 * Builds the server URLs that the networking layer requests through URLManagerInterface, all
 * rooted at baseUrl. baseUrl returns a fixed default until updateURL stores a replacement. Front,
 * error, registration and PIN-reset URLs add a path suffix that is rebuilt on every call from the
 * OS version, app version, channel and a SHA-1 hash. The FAQ URLs end with an empty sessionId
 * query parameter for the caller to complete.
 */
package es.allatro.bancamovil;

import com.braroto.abancanetwork.utils.URLManagerInterface;

import java.security.MessageDigest;

import app.auth.Credentials;
import app.di2.DeviceUtils;
import app.log.DebugLog;

public class ApiUrlManager implements URLManagerInterface {

    private String appVersion;
    private String nactivaHash;
    private String channel;
    private String platformInfo;
    private String customBaseUrl = null;

    @Override
    public String getUploadFileURL(String endPrefix) {
        // endPrefix is lowercased, so a null endPrefix throws NullPointerException.
        return baseUrl() + "/api/v2/files" + endPrefix.toLowerCase() + ";jsessionid=" + Credentials.getDefault().getPassword();
    }

    @Override
    public String getUploadMultipartURL(String endPrefix) {
        return baseUrl() + "/api/v2/upload" + endPrefix.toLowerCase() + ";jsessionid=" + Credentials.getDefault().getPassword();
    }

    @Override
    public String getFrontURL() {
        return baseUrl() + "/api/v2/input" + buildPathSuffix(null);
    }

    @Override
    public String getErrorReportURL() {
        return baseUrl() + "/api/v2/error" + buildPathSuffix(null);
    }

    @Override
    public String getAutoProvisionFrontURL(String hashedActiva) {
        return baseUrl() + "/api/v2/reg" + buildPathSuffix(hashedActiva);
    }

    @Override
    public String getResetPinUrl(String hashedActiva) {
        return baseUrl() + "/api/v2/rstpin" + buildPathSuffix(hashedActiva);
    }

    @Override
    public String getFaqPopularURL() {
        // Ends at "sessionId=", so the caller appends the session value.
        return baseUrl() + "/api/help/popular?sessionId=";
    }

    @Override
    public String getFaqSearchURL() {
        return baseUrl() + "/api/help/search?sessionId=";
    }

    @Override
    public String getFaqTitleSearchURL() {
        return baseUrl() + "/api/help/titleSearch?sessionId=";
    }

    @Override
    public String getFaqRatingURL() {
        return baseUrl() + "/api/help/rating?sessionId=";
    }

    @Override
    public String getFaqClickURL() {
        return baseUrl() + "/api/help/click?sessionId=";
    }

    @Override
    public String getOnboardingEnvSelectionUrl() {
        return baseUrl() + "/api/onboarding/environment_selection";
    }

    @Override
    public void updateURL(String newURL) {
        // Passing null makes baseUrl return the default again.
        customBaseUrl = newURL;
    }

    @Override
    public String getMarcarLeidoURL() {
        return baseUrl() + "/api/v2/marcarleido";
    }

    public String baseUrl() {
        if (customBaseUrl!=null) {
            return customBaseUrl;
        } else {
            return "https://mobile.bank.example";
        }
    }

    private String buildPathSuffix(String hashedActiva) {

        // These fields are overwritten on every suffix build, so concurrent calls on one instance
        // share them.
        platformInfo = DeviceUtils.getOsVersion();
        // App Version
        appVersion = App.getAppConfig().getAppVersion();

        // NActiva hash

        try {
            if (hashedActiva==null) {
                // A supplied value is hashed as given. NACTIVA is read from preferences only when
                // the argument is null.
                hashedActiva = App.getPreferences().getForm("NACTIVA");
            }
            if (hashedActiva != null) {
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                // A single SHA-1 digest, unlike the double digest in AnalyticsHelper.hashedUserId,
                // so the two hex ids differ for the same NACTIVA.
                byte[] sha1 = md.digest(hashedActiva.getBytes("UTF-8"));
                StringBuilder hexString = new StringBuilder();
                for (byte aSha1 : sha1) {
                    hexString.append(String.format("%02X", aSha1));
                }
                nactivaHash = hexString.toString();
            } else {
                // Fixed 8-character marker used when no value is available, distinct from the
                // 40-character hash.
                nactivaHash = "00000001"; // No activa.
            }
        }
        catch (Exception e) {
            DebugLog.error("URLManagerImplementation", "Exception when hashing nactiva " + e.getMessage());
            // A different fixed marker, so a hashing failure can be told apart from a missing
            // value.
            nactivaHash = "00000000"; // Error calculo hash.
        }

        channel = App.getAppConfig().getChannel();

        // prefix/os/platform/appversion/userhash/channel
        return String.format("/%s/%s/%s/%s/%s/%s", "N", "ANDROID", platformInfo, appVersion, nactivaHash, channel);
    }
}
