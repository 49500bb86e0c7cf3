/*
 * Puts three DataSources behind the same interface, so callers see a single source. The
 * explanation-card setting goes straight to the preferences source, and clearCache and
 * saveValneLinList go to the cache source.
 */
package valnelin.data

import api.Result
import api.UseCase
import com.garlavo.data.DataSource
import com.garlavo.domain.model.MelsaLin

/** The list comes from the cache when held there, else from the bank (then cached); changes go to the bank and drop the cached list. */
class ValneLinRepository(
    private val remote: DataSource,
    private val cache: DataSource,
    private val preferences: DataSource
) : DataSource {

    override fun getFrecuentOperationsList(): Result<List<MelsaLin>> {
        val cached = cache.getFrecuentOperationsList()
        // Only a Response2 counts as a hit, and a hit returns without contacting remote. Any other
        // result falls through.
        if (cached is Result.Response2) return cached
        val result = remote.getFrecuentOperationsList()
        // Only a successful remote answer is cached. An error is returned uncached, so the next
        // call asks remote again.
        if (result is Result.Response2) cache.saveValneLinList(result.data)
        return result
    }

    /**
     * The cache is cleared whether the remote call succeeded or failed, so the next read fetches
     * again.
     */
    override fun addMelsaLin(melsaLin: MelsaLin): Result<MelsaLin> = remote.addMelsaLin(melsaLin).also { cache.clearCache() }

    override fun deleteMelsaLin(melsaLin: MelsaLin): Result<UseCase.None> = remote.deleteMelsaLin(melsaLin).also { cache.clearCache() }

    override fun mustShowExplanationCard(): Result<String> = preferences.mustShowExplanationCard()

    override fun setMustShowExplanationCard(explanationPreferences: String) = preferences.setMustShowExplanationCard(explanationPreferences)

    override fun clearCache() = cache.clearCache()

    override fun saveValneLinList(valneLin: List<MelsaLin>) = cache.saveValneLinList(valneLin)
}
