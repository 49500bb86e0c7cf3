/*
 * Serves only the explanation card's preference, read and written under TAG through the
 * PreferenceProvider. Every beneficiary call returns Result.Error() or does nothing, so a
 * repository using this source never gets beneficiaries from it.
 */
package datasource

import api.Result
import api.UseCase
import com.elroro.core.providers.PreferenceProvider
import data.DataSource
import model.Beneficiary

/** Keeps the explanation card's preference in the core preferences. */
class PreferencesDataSource(private val preferences: PreferenceProvider) : DataSource {

    override fun getBeneficiariesList(): Result<List<Beneficiary>> = Result.Error()

    override fun addBeneficiary(beneficiary: Beneficiary): Result<Beneficiary> = Result.Error()

    override fun deleteBeneficiary(beneficiary: Beneficiary): Result<UseCase.None> = Result.Error()

    override fun saveBeneficiariesList(beneficiaries: List<Beneficiary>) {}

    /**
     * The read is always wrapped in Response2, so this source never reports an error for the
     * preference.
     */
    override fun getExplanationPreferences(): Result<String> =
        Result.Response2(preferences.getForm(TAG, "Beneficiaries.ExplanationPreferences.EXPLANATION_NO_CONFIG"))

    override fun setExplanationPreferences(explanationPreferences: String) = preferences.storeForm(TAG, explanationPreferences)

    override fun resetBeneficiaries() {}

    companion object {
        const val TAG = "Beneficiaries.ExplanationPreferences"
    }
}
