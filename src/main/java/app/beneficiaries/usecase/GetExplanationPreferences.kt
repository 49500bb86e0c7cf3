/*
 * Use case that maps the stored explanation preference string to whether the explanation may be
 * shown.
 */
package app.beneficiaries.usecase

import api.Result
import api.UseCase
import data.DataSource

class GetExplanationPreferences(private val repository: DataSource) :
    UseCase<Boolean, GetExplanationPreferences.Params>() {

    override suspend fun run(params: Params): Result<Boolean> {
        // Can-show and no-config values give true, any other stored string gives false, and any
        // non-Response2 result becomes a new Error.
        return when (val preferences = repository.getExplanationPreferences()) {
            is Result.Response2 -> Result.Response2(
                data = preferences.data == "Beneficiaries.ExplanationPreferences.EXPLANATION_CAN_SHOW" ||
                        preferences.data == "Beneficiaries.ExplanationPreferences.EXPLANATION_NO_CONFIG"
            )
            else -> Result.Error()
        }
    }

    class Params()
}
