/*
 * Builds NewBeneficiaryViewModel instances for a ViewModelProvider from an AddBeneficiary and a
 * SetExplanationPreferences use case. getInstance creates one shared factory on first call, with
 * use cases from ServiceLocator, and returns it afterwards. create throws for any class that
 * NewBeneficiaryViewModel cannot satisfy.
 */
package beneficiaries.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.beneficiaries.usecase.AddBeneficiary
import app.beneficiaries.usecase.SetExplanationPreferences
import beneficiaries.wiring.ServiceLocator

/**
 * Factory for ViewModels
 */
class NewBeneficiaryViewModelFactory(private val addBeneficiary: AddBeneficiary,
                                     private val setExplanationPreferences: SetExplanationPreferences
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // True for NewBeneficiaryViewModel or any supertype of it, which keeps the cast below
        // valid.
        if (modelClass.isAssignableFrom(NewBeneficiaryViewModel::class.java))
            return NewBeneficiaryViewModel(addBeneficiary, setExplanationPreferences) as T
        throw IllegalArgumentException("Unknown class.")
    }

    companion object {
        private var INSTANCE: NewBeneficiaryViewModelFactory? = null

        fun getInstance(): NewBeneficiaryViewModelFactory? {
            // The lock keeps concurrent first calls from creating two factories.
            synchronized(NewBeneficiaryViewModelFactory::class.java) {
                if (INSTANCE == null) {
                    INSTANCE = NewBeneficiaryViewModelFactory(
                        ServiceLocator.provideAddBeneficiary(),
                        ServiceLocator.provideSetExplanationPreferences()
                    )
                }
            }
            return INSTANCE
        }
    }
}
