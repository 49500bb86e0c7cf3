/*
 * Reads the current explanation-card setting, may overwrite it with the requested one, and returns
 * a Boolean taken only from the request.
 */
package melsalin.usecase

import api.Result
import api.UseCase
import com.garlavo.data.DataSource

class SetExplanationPreferences constructor(private val repository: DataSource) :
    UseCase<Boolean, SetExplanationPreferences.Params>() {

    class Params(val explanationPreferences: String)

    override suspend fun run(params: Params): Result<Boolean> {
        // Solo se guarda la configuración si el usuario aún no la ha confirmado.
        when (val result: Result<String> = repository.mustShowExplanationCard()) {
            is Result.Response2 -> {
                if (result.data !=
                    "ValneLin.ExplanationPreferences.EXPLANATION_CONFIRMED"
                ) {
                    repository.setMustShowExplanationCard(params.explanationPreferences)
                }
            }
            else -> {}
        }
        /**
         * The return value ignores both the read and the write: passing the can-show string gives
         * true even when the stored value was confirmed and left unchanged, or when the read
         * failed.
         */
        return Result.Response2(
            (params.explanationPreferences ==
                    "ValneLin.ExplanationPreferences.EXPLANATION_CAN_SHOW")
        )
    }
}
