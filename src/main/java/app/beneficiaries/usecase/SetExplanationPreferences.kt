/*
 * Use case that stores a new explanation preference only if the current one reads successfully and
 * isn't the confirmed value, then reports whether the requested value is can-show.
 */
package app.beneficiaries.usecase

import api.Result
import api.UseCase
import data.DataSource

class SetExplanationPreferences(private val repository: DataSource) :
    UseCase<Boolean, SetExplanationPreferences.Params>() {

    override suspend fun run(params: Params): Result<Boolean> {
        val currentPreferences = repository.getExplanationPreferences()
        if (currentPreferences is Result.Response2 && currentPreferences.data != "Beneficiaries.ExplanationPreferences.EXPLANATION_CONFIRMED")
            repository.setExplanationPreferences(params.explanationPreferences)
        // This reflects the requested value even when the write was skipped.
        return Result.Response2(params.explanationPreferences == "Beneficiaries.ExplanationPreferences.EXPLANATION_CAN_SHOW")
    }

    class Params(val explanationPreferences: String)
}
