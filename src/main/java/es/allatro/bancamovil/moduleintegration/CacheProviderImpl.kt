/*
 * Keeps cached values in an in-memory map keyed by tag, and the map lives as long as this
 * instance. Saving under an existing tag replaces the old value. Reads check the stored value's
 * runtime class against the requested type and return null for a missing tag or a mismatch.
 */
package es.allatro.bancamovil.moduleintegration

import com.elroro.core.providers.CacheProvider

class CacheProviderImpl : CacheProvider {
    val cacheStore = mutableMapOf<String, Any>()
    override fun remove(tag: String) {
        cacheStore.remove(tag)
    }

    override fun save(tag: String, value: Any) {
        cacheStore[tag] = value
    }

    override fun <T : Any?> get(tag: String, type: Class<T>): T? {
        var result = getValue(tag)
            if (type.isInstance(result)) {
                return type.cast(result)
            }
        return null
    }

    override fun clearCache() {
        cacheStore.clear()
    }

    /**
     * Clearing the session empties the whole map, exactly as clearCache does.
     */
    override fun clearCacheSession() {
        cacheStore.clear()
    }

    private fun getValue(key: String): Any? {
        if (cacheStore.containsKey(key)) {
            return cacheStore[key]
        }
        return null
    }
}
