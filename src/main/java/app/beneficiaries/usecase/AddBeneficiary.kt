/*
 * Use case that forwards one beneficiary to the data source's add call and returns its result
 * unchanged.
 */
package app.beneficiaries.usecase

import api.Result
import api.UseCase
import data.DataSource
import model.Beneficiary

class AddBeneficiary(private val repository: DataSource) :
    UseCase<Beneficiary, AddBeneficiary.Params>() {

    override suspend fun run(params: Params): Result<Beneficiary> {
        return repository.addBeneficiary(params.beneficiary)
    }

    class Params(internal val beneficiary: Beneficiary)
}
