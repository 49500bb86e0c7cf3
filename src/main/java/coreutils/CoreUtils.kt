/*
 * Gives one place to reach the app's shared services: each property forwards straight to the
 * matching CoreProviders getter, so nothing is held here. CurrencyUtils.formatCurrency, for one,
 * reads its locale through configuration.
 */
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
 * Each property asks CoreProviders on every call and keeps no reference, so callers always get
 * whatever provider CoreProviders returns at that moment.
 */
object CoreUtils {

    val preferences: PreferenceProvider get() = CoreProviders.getPreferenceProvider()

    val analytics: AnalyticsProvider get() = CoreProviders.getAnalyticsProvider()

    val configuration: ConfigurationProvider get() = CoreProviders.getConfigurationProvider()

    val session: SessionProvider get() = CoreProviders.getSessionProvider()

    /**
     * Unlike its neighbours, this property yields a LocalStore rather than a provider type.
     */
    val locale: LocalStore get() = CoreProviders.getLocalStore()

    val navigation: NavigationProvider get() = CoreProviders.getNavigationProvider()

    val cache: CacheProvider get() = CoreProviders.getCacheProvider()

    val talratia: TalratiaProvider get() = CoreProviders.getTalratiaProvider()
}
