/*
 * Stores one ThirdPartyAppsProvider in a static field; getProvider returns null until setProvider
 * runs.
 */
package thirdparty.apps;

public class ThirdPartyAppsHolder {
    private static ThirdPartyAppsProvider provider;
    public static void setProvider(ThirdPartyAppsProvider provider) {
        ThirdPartyAppsHolder.provider = provider;
    }
    public static ThirdPartyAppsProvider getProvider() {
        return provider;
    }
}
