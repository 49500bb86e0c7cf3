package coreutils

import coreutils.locale.LocaleProvider
import com.elroro.CoreIntegrator
import com.elroro.core.providers.AnalyticsProvider
import com.elroro.core.providers.CacheProvider
import com.elroro.core.providers.ConfigurationProvider
import com.elroro.core.providers.NavigationProvider
import com.elroro.core.providers.PreferenceProvider
import com.elroro.core.providers.SessionProvider
import com.elroro.core.providers.TalratiaProvider

/**
 * Each getter asks CoreIntegrator on every call and keeps no reference, so callers always get
 * whatever provider CoreIntegrator returns at that moment.
 */
object CoreUtils {

    fun getPreferences(): PreferenceProvider = CoreIntegrator.getPreferenceProvider()

    fun getAnalytics(): AnalyticsProvider = CoreIntegrator.getAnalyticsProvider()

    fun getConfiguration(): ConfigurationProvider = CoreIntegrator.getConfigProvider()

    fun getSession(): SessionProvider = CoreIntegrator.getSessionProvider()

    fun getLocale(): LocaleProvider = CoreIntegrator.getLocaleProvider()

    fun getNavigation(): NavigationProvider = CoreIntegrator.getNavigationProvider()

    fun getCache(): CacheProvider = CoreIntegrator.getCacheProvider()

    fun getTalratia(): TalratiaProvider = CoreIntegrator.getTalratiaProvider()
}
