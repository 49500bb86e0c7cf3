/*
 * Holds process-wide static references to the integration and to each core provider, acting as a
 * registry that the app fills through the setters and the core reads through the getters. Every
 * getter other than getCoreIntegration and getLocalStore throws CoreIntegrationException when its
 * provider was never set, so a missing registration surfaces at first use instead of as a null.
 * getCoreIntegration returns null when unset, and getLocalStore builds a LocaleManager on demand.
 * Setters overwrite any earlier value, and passing null makes the matching getter throw again.
 */
package com.elroro;

import app.locale.LocaleManager;
import app.locale.LocalStore;
import com.elroro.core.providers.AnalyticsProvider;
import com.elroro.core.providers.CacheProvider;
import com.elroro.core.providers.ConfigurationProvider;
import com.elroro.core.providers.NavigationProvider;
import com.elroro.core.providers.PreferenceProvider;
import com.elroro.core.providers.SessionProvider;
import com.elroro.core.providers.TalratiaProvider;

public class CoreProviders {

    /**
     * Read by every CoreFacade method; it stays null until setCoreIntegration is called.
     */
    private static CoreIntegrationInterface integration;
    private static AnalyticsProvider analyticsProvider;
    private static ConfigurationProvider configurationProvider;
    private static PreferenceProvider preferenceProvider;
    private static SessionProvider sessionProvider;
    /**
     * Has no setter; only getLocalStore assigns it.
     */
    private static LocalStore localStore;
    private static NavigationProvider navigationProvider;
    private static CacheProvider cacheProvider;
    private static TalratiaProvider talratiaProvider;

    /**
     * Unlike the provider getters, this does no null check, so callers receive null before
     * registration.
     */
    public static CoreIntegrationInterface getCoreIntegration() {
        return integration;
    }

    public static void setCoreIntegration(CoreIntegrationInterface integration) {
        CoreProviders.integration = integration;
    }

    public static AnalyticsProvider getAnalyticsProvider() {
        if (analyticsProvider == null) {
            // The message names the provider, so a missing setAnalyticsProvider call is easy to
            // identify from the exception.
            throw new CoreIntegrationException("AnalyticsProvider not implemented");
        }
        return analyticsProvider;
    }

    public static void setAnalyticsProvider(AnalyticsProvider provider) {
        CoreProviders.analyticsProvider = provider;
    }

    public static ConfigurationProvider getConfigurationProvider() {
        if (CoreProviders.configurationProvider == null) {
            // The same fail-fast pattern repeats in each provider getter below, each with its own
            // provider name in the message.
            throw new CoreIntegrationException("ConfigurationProvider not implemented");
        }
        return CoreProviders.configurationProvider;
    }

    public static void setConfigurationProvider(ConfigurationProvider configurationProvider) {
        CoreProviders.configurationProvider = configurationProvider;
    }

    public static PreferenceProvider getPreferenceProvider() {
        if (CoreProviders.preferenceProvider == null) {
            throw new CoreIntegrationException("PreferenceProvider not implemented");
        }
        return CoreProviders.preferenceProvider;
    }

    public static void setPreferenceProvider(PreferenceProvider preferenceProvider) {
        CoreProviders.preferenceProvider = preferenceProvider;
    }

    public static SessionProvider getSessionProvider() {
        if (CoreProviders.sessionProvider == null) {
            throw new CoreIntegrationException("SessionProvider not implemented");
        }
        return CoreProviders.sessionProvider;
    }

    public static void setSessionProvider(SessionProvider sessionProvider) {
        CoreProviders.sessionProvider = sessionProvider;
    }

    // Unlike the other providers, a default implementation is created on first use
    public static LocalStore getLocalStore() {
        if (CoreProviders.localStore == null) {
            // The field keeps the new LocaleManager, so later calls return that same instance.
            CoreProviders.localStore = new LocaleManager();
        }
        return CoreProviders.localStore;
    }

    public static NavigationProvider getNavigationProvider() {
        if (CoreProviders.navigationProvider == null) {
            throw new CoreIntegrationException("NavigationProvider not implemented");
        }
        return CoreProviders.navigationProvider;
    }

    public static void setNavigationProvider(NavigationProvider navigationProvider) {
        CoreProviders.navigationProvider = navigationProvider;
    }

    public static CacheProvider getCacheProvider() {
        if (CoreProviders.cacheProvider == null) {
            throw new CoreIntegrationException("CacheProvider not implemented");
        }
        return CoreProviders.cacheProvider;
    }

    public static void setCacheProvider(CacheProvider cacheProvider) {
        CoreProviders.cacheProvider = cacheProvider;
    }

    public static TalratiaProvider getTalratiaProvider() {
        if (CoreProviders.talratiaProvider == null) {
            throw new CoreIntegrationException("TalratiaProvider not implemented");
        }
        return CoreProviders.talratiaProvider;
    }

    public static void setTalratiaProvider(TalratiaProvider talratiaProvider) {
        CoreProviders.talratiaProvider = talratiaProvider;
    }
}
