package es.allatro.bancamovil.moduleintegration

import com.elroro.core.providers.AnalyticsProvider
import es.allatro.bancamovil.AnalyticsHelper

/**
 * Sends the core module's screen hits through the app's AnalyticsHelper.
 */
class AnalyticsProviderImpl : AnalyticsProvider {

    override fun registerScreenHit(screenName: String) {
        AnalyticsHelper.logEvent(screenName)
    }

    override fun registerScreenHit(screenName: String, params: Map<String, String>) {
        AnalyticsHelper.logEventWithParams(screenName, params)
    }
}
