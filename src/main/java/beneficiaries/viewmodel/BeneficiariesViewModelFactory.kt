/*
 * Builds BeneficiariesViewModel instances for a ViewModelProvider, handing each one the four use
 * cases the factory was built with. The companion's getInstance creates one shared factory on
 * first call, fetching those use cases from ServiceLocator, and returns that same object on later
 * calls. create answers only requests that BeneficiariesViewModel can satisfy and throws for
 * anything else.
 */
package beneficiaries.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.beneficiaries.usecase.DeleteBeneficiaries
import app.beneficiaries.usecase.GetBeneficiariesList
import app.beneficiaries.usecase.GetExplanationPreferences
import app.beneficiaries.usecase.SetExplanationPreferences
import beneficiaries.wiring.ServiceLocator

class BeneficiariesViewModelFactory(
    private val deleteBeneficiaries: DeleteBeneficiaries,
    private val getBeneficiariesList: GetBeneficiariesList,
    private val getExplanationPreferences: GetExplanationPreferences,
    private val setExplanationPreferences: SetExplanationPreferences
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes when modelClass is BeneficiariesViewModel or a supertype of it, such as ViewModel
        // itself, so the unchecked cast below cannot fail.
        if (modelClass.isAssignableFrom(BeneficiariesViewModel::class.java))
            return BeneficiariesViewModel(deleteBeneficiaries, getBeneficiariesList, getExplanationPreferences, setExplanationPreferences) as T
        throw IllegalArgumentException("Unknown class.")
    }

    companion object {
        private var INSTANCE: BeneficiariesViewModelFactory? = null

        fun getInstance(): BeneficiariesViewModelFactory? {
            // Locking on the class object stops two threads from both seeing null and each
            // building a factory.
            synchronized(BeneficiariesViewModelFactory::class.java) {
                if (INSTANCE == null) {
                    INSTANCE = BeneficiariesViewModelFactory(
                        ServiceLocator.provideDeleteBeneficiaries(),
                        ServiceLocator.provideGetBeneficiariesList(),
                        ServiceLocator.provideGetExplanationPreferences(),
                        ServiceLocator.provideSetExplanationPreferences()
                    )
                }
            }
            return INSTANCE
        }
    }
}
