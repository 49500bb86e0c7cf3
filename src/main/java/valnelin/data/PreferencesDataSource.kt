/*
 * Serves only the explanation-card setting, a string kept under one preference key. Every list
 * call returns Result.Error or does nothing.
 */
package valnelin.data

import api.Result
import api.UseCase
import com.elroro.core.providers.PreferenceProvider
import com.garlavo.data.DataSource
import com.garlavo.domain.model.MelsaLin

/** Keeps the explanation card's preference in the core preferences. */
class PreferencesDataSource(private val preferences: PreferenceProvider) : DataSource {

    override fun getFrecuentOperationsList(): Result<List<MelsaLin>> = Result.Error()

    override fun addMelsaLin(melsaLin: MelsaLin): Result<MelsaLin> = Result.Error()

    override fun deleteMelsaLin(melsaLin: MelsaLin): Result<UseCase.None> = Result.Error()

    override fun mustShowExplanationCard(): Result<String> =
        Result.Response2(preferences.getForm(TAG, "ValneLin.ExplanationPreferences.EXPLANATION_NO_CONFIG"))

    /**
     * Overwrites the single value under TAG, which mustShowExplanationCard reads back.
     */
    override fun setMustShowExplanationCard(explanationPreferences: String) = preferences.storeForm(TAG, explanationPreferences)

    /**
     * Nothing to drop here, so the setting survives ValneLinRepository.clearCache, which reaches
     * only the cache source.
     */
    override fun clearCache() {}

    override fun saveValneLinList(valneLin: List<MelsaLin>) {}

    companion object {
        const val TAG = "ValneLin.ExplanationPreferences"
    }
}
