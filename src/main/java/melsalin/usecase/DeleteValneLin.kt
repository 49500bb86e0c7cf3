/*
 * Deletes each MelsaLin in the list through the DataSource, one call per item, and returns a
 * Boolean Result.
 */
package melsalin.usecase

import api.Result
import api.UseCase
import com.garlavo.data.DataSource
import com.garlavo.domain.model.MelsaLin

class DeleteValneLin constructor(private val repository: DataSource) :
    UseCase<Boolean, DeleteValneLin.Params>() {

    class Params(internal val valneLin: List<MelsaLin>)

    override suspend fun run(params: Params): Result<Boolean> {
        var result: Result<*>? = null
        params.valneLin.forEach { operation ->
            val deleteResult = repository.deleteMelsaLin(operation)
            // The loop never stops early, and a later error overwrites an earlier one, so the last
            // failure is the one returned.
            if (deleteResult is Result.Error) result = deleteResult
        }
        return if (result == null) {
            Result.Response2(true)
        } else {
            // This is reached only when some deletion failed.
            repository.clearCache()
            result!! as Result<Boolean>
        }
    }
}
