package data

import api.Result
import api.UseCase
import model.Beneficiary

/** A source of the customer's beneficiaries and of the explanation card's preference (remote, cache or preferences). */
interface DataSource {
    fun getBeneficiariesList(): Result<List<Beneficiary>>
    fun addBeneficiary(beneficiary: Beneficiary): Result<Beneficiary>
    fun deleteBeneficiary(beneficiary: Beneficiary): Result<UseCase.None>
    fun saveBeneficiariesList(beneficiaries: List<Beneficiary>)
    fun getExplanationPreferences(): Result<String>
    fun setExplanationPreferences(explanationPreferences: String)
    fun resetBeneficiaries()
}
