/*
 * Stores the beneficiaries list in the core CacheProvider under the key "Beneficiaries.List". Only
 * reading, saving and resetting the list touch the cache. Adding, deleting and reading the
 * explanation preference answer Result.Error, and setting the preference does nothing.
 */
package cache

import api.Result
import api.UseCase
import com.elroro.core.providers.CacheProvider
import data.DataSource
import model.Beneficiary

/** Keeps the beneficiaries list in the core cache. */
class CacheDataSource(private val cache: CacheProvider) : DataSource {

    @Suppress("UNCHECKED_CAST")
    override fun getBeneficiariesList(): Result<List<Beneficiary>> =
        cache.get(TAG, ArrayList::class.java)?.let { Result.Response2(it as List<Beneficiary>) } ?: Result.Error()

    override fun addBeneficiary(beneficiary: Beneficiary): Result<Beneficiary> = Result.Error()

    override fun deleteBeneficiary(beneficiary: Beneficiary): Result<UseCase.None> = Result.Error()

    /**
     * The list is copied into an ArrayList so the stored type matches the ArrayList lookup in
     * getBeneficiariesList.
     */
    override fun saveBeneficiariesList(beneficiaries: List<Beneficiary>) = cache.save(TAG, ArrayList(beneficiaries))

    override fun getExplanationPreferences(): Result<String> = Result.Error()

    override fun setExplanationPreferences(explanationPreferences: String) {}

    override fun resetBeneficiaries() = cache.remove(TAG)

    companion object {
        const val TAG = "Beneficiaries.List"
    }
}
