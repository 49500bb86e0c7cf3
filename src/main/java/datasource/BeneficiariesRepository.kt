/*
 * Combines three DataSource instances. Beneficiary reads try the cache first and fall back to the
 * remote source. Writes go to the remote source and then clear the cache. The explanation
 * preference is delegated entirely to the preferences source.
 */
package datasource

import api.Result
import api.UseCase
import data.DataSource
import model.Beneficiary

/** The list comes from the cache when held there, else from the bank (then cached); changes go to the bank and drop the cached list. */
class BeneficiariesRepository(
    private val remote: DataSource,
    private val cache: DataSource,
    private val preferences: DataSource
) : DataSource {

    override fun getBeneficiariesList(): Result<List<Beneficiary>> {
        val cached = cache.getBeneficiariesList()
        // Only a Response2 from the cache counts as a hit; any other result sends the request to
        // the remote source.
        if (cached is Result.Response2) return cached
        val result = remote.getBeneficiariesList()
        // Only a successful list is cached, so after an error the next call asks the remote source
        // again.
        if (result is Result.Response2) cache.saveBeneficiariesList(result.data)
        return result
    }

    /**
     * The cache is cleared whatever the remote result was, so the next read reloads the list from
     * the remote source; deleteBeneficiary does the same.
     */
    override fun addBeneficiary(beneficiary: Beneficiary): Result<Beneficiary> =
        remote.addBeneficiary(beneficiary).also { cache.resetBeneficiaries() }

    override fun deleteBeneficiary(beneficiary: Beneficiary): Result<UseCase.None> =
        remote.deleteBeneficiary(beneficiary).also { cache.resetBeneficiaries() }

    override fun saveBeneficiariesList(beneficiaries: List<Beneficiary>) = cache.saveBeneficiariesList(beneficiaries)

    override fun getExplanationPreferences(): Result<String> = preferences.getExplanationPreferences()

    override fun setExplanationPreferences(explanationPreferences: String) =
        preferences.setExplanationPreferences(explanationPreferences)

    override fun resetBeneficiaries() = cache.resetBeneficiaries()
}
