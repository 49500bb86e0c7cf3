/*
 * Use case that passes the MelsaLin from its Params to the DataSource's addMelsaLin and returns
 * that Result unchanged.
 */
package melsalin.usecase

import api.Result
import api.UseCase
import com.garlavo.data.DataSource
import com.garlavo.domain.model.MelsaLin

class AddMelsaLin constructor(private val repository: DataSource) :
    UseCase<MelsaLin, AddMelsaLin.Params>() {

    class Params(internal val melsaLin: MelsaLin)

    override suspend fun run(params: Params): Result<MelsaLin> = repository.addMelsaLin(params.melsaLin)
}
