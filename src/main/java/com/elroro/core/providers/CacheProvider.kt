package com.elroro.core.providers

/** The app's in-memory cache, by tag. */
interface CacheProvider {
    fun remove(tag: String)
    fun save(tag: String, value: Any)
    fun <T : Any?> get(tag: String, type: Class<T>): T?
    fun clearCache()
    fun clearCacheSession()
}
