/*
 * Reads the stored explanation-card setting from the DataSource and maps it to a Boolean telling
 * whether the card may be shown.
 */
package melsalin.usecase

import api.Result
import api.UseCase
import com.garlavo.data.DataSource

class GetExplanationPreferences constructor(private val repository: DataSource) :
    UseCase<Boolean, GetExplanationPreferences.Params>() {

    class Params(internal val hasList: Boolean)

    override suspend fun run(params: Params): Result<Boolean> {
        return when (val result: Result<String> = repository.mustShowExplanationCard()) {
            is Result.Response2 -> {
                // Both the can-show and no-config strings count as showable; any other stored
                // string, such as the confirmed value, gives false.
                val canShow = result.data ==
                    "ValneLin.ExplanationPreferences.EXPLANATION_CAN_SHOW"
                        || result.data ==
                    "ValneLin.ExplanationPreferences.EXPLANATION_NO_CONFIG"
                Result.Response2(canShow)
            }
            else -> Result.Error()
        }
    }
}
