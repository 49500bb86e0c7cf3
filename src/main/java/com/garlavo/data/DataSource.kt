package com.garlavo.data

import api.Result
import api.UseCase
import com.garlavo.domain.model.MelsaLin

/** A source of the frequent operations and of their explanation card's preference (remote, cache or preferences). */
interface DataSource {
    fun getFrecuentOperationsList(): Result<List<MelsaLin>>
    fun addMelsaLin(melsaLin: MelsaLin): Result<MelsaLin>
    fun deleteMelsaLin(melsaLin: MelsaLin): Result<UseCase.None>
    fun mustShowExplanationCard(): Result<String>
    fun setMustShowExplanationCard(explanationPreferences: String)
    fun clearCache()
    fun saveValneLinList(valneLin: List<MelsaLin>)
}
