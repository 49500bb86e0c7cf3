/*
 * Use case whose run ignores its empty Params and returns the repository's
 * getFrecuentOperationsList result as is.
 */
package melsalin.usecase

import api.Result
import api.UseCase
import com.garlavo.data.DataSource
import com.garlavo.domain.model.MelsaLin

class GetValneLinList constructor(private val repository: DataSource) :
    UseCase<List<MelsaLin>, GetValneLinList.Params>() {

    class Params()

    override suspend fun run(params: Params): Result<List<MelsaLin>> = repository.getFrecuentOperationsList()
}
