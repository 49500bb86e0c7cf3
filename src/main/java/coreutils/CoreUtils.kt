package coreutils

import app.locale.LocalStore
import com.elroro.CoreProviders
import com.elroro.core.providers.AnalyticsProvider
import com.elroro.core.providers.CacheProvider
import com.elroro.core.providers.ConfigurationProvider
import com.elroro.core.providers.NavigationProvider
import com.elroro.core.providers.PreferenceProvider
import com.elroro.core.providers.SessionProvider
import com.elroro.core.providers.TalratiaProvider

/**
 * Each getter asks CoreProviders on every call and keeps no reference, so callers always get
 * whatever provider CoreProviders returns at that moment.
 */
object CoreUtils {

    fun getPreferences(): PreferenceProvider = CoreProviders.getPreferenceProvider()

    fun getAnalytics(): AnalyticsProvider = CoreProviders.getAnalyticsProvider()

    fun getConfiguration(): ConfigurationProvider = CoreProviders.getConfigurationProvider()

    fun getSession(): SessionProvider = CoreProviders.getSessionProvider()

    fun getLocale(): LocalStore = CoreProviders.getLocalStore()

    fun getNavigation(): NavigationProvider = CoreProviders.getNavigationProvider()

    fun getCache(): CacheProvider = CoreProviders.getCacheProvider()

    fun getTalratia(): TalratiaProvider = CoreProviders.getTalratiaProvider()
}
