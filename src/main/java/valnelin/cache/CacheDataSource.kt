/*
 * Serves the cached operations list and stores or drops it under one cache key. The other
 * DataSource calls return Result.Error or do nothing.
 */
package valnelin.cache

import api.Result
import api.UseCase
import com.elroro.core.providers.CacheProvider
import com.garlavo.data.DataSource
import com.garlavo.domain.model.MelsaLin

/** Keeps the frequent operations list in the core cache. */
class CacheDataSource(private val cache: CacheProvider) : DataSource {

    /**
     * The cache hands back a raw ArrayList, so the cast is unchecked. A missing entry becomes
     * Result.Error, which makes ValneLinRepository ask its remote source.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getFrecuentOperationsList(): Result<List<MelsaLin>> =
        cache.get(TAG, ArrayList::class.java)?.let { Result.Response2(it as List<MelsaLin>) } ?: Result.Error()

    override fun addMelsaLin(melsaLin: MelsaLin): Result<MelsaLin> = Result.Error()

    override fun deleteMelsaLin(melsaLin: MelsaLin): Result<UseCase.None> = Result.Error()

    override fun mustShowExplanationCard(): Result<String> = Result.Error()

    override fun setMustShowExplanationCard(explanationPreferences: String) {}

    override fun clearCache() = cache.remove(TAG)

    /**
     * Copied into an ArrayList, the class the read above asks for.
     */
    override fun saveValneLinList(valneLin: List<MelsaLin>) = cache.save(TAG, ArrayList(valneLin))

    companion object {
        const val TAG = "ValneLin.List"
    }
}
