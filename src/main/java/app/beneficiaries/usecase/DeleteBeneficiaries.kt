/*
 * Use case that deletes the given beneficiaries one at a time through the data source and reports
 * true when none fail, including for an empty list.
 */
package app.beneficiaries.usecase

import api.Result
import api.UseCase
import data.DataSource
import model.Beneficiary

class DeleteBeneficiaries(private val repository: DataSource) :
    UseCase<Boolean, DeleteBeneficiaries.Params>() {

    override suspend fun run(params: Params): Result<Boolean> {
        // Keeps only the latest error; failures don't stop the loop, so later deletions are still
        // tried.
        var deleteError: Result.Error? = null
        for (beneficiary in params.beneficiaries) {
            val result = repository.deleteBeneficiary(beneficiary)
            if (result is Result.Error) {
                deleteError = result
            }
        }
        return if (deleteError == null) {
            Result.Response2(true)
        } else {
            // Any failed deletion resets the data source and reports the last error
            repository.resetBeneficiaries()
            deleteError
        }
    }

    class Params(internal val beneficiaries: List<Beneficiary>)
}
