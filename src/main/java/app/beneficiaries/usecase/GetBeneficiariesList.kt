/*
 * Use case that returns the beneficiary list straight from the data source. It needs no input, so
 * Params is empty.
 */
package app.beneficiaries.usecase

import api.Result
import api.UseCase
import data.DataSource
import model.Beneficiary

class GetBeneficiariesList(private val repository: DataSource) :
    UseCase<List<Beneficiary>, GetBeneficiariesList.Params>() {

    override suspend fun run(params: Params): Result<List<Beneficiary>> = repository.getBeneficiariesList()

    class Params()
}
