package com.elroro.core.providers

/** Analytics the core modules report to; the app registers its implementation in CoreProviders. */
interface AnalyticsProvider {
    fun registerScreenHit(screenName: String)
    fun registerScreenHit(screenName: String, params: Map<String, String>)
}
