/*
 * Supplies NewMelsaLinViewModel instances built with the AddMelsaLin and SetExplanationPreferences
 * use cases it was given. The companion's getInstance creates one shared factory on first call,
 * taking both use cases from Injection, and returns that same instance afterwards.
 */
package app.operations.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import melsalin.usecase.AddMelsaLin
import melsalin.usecase.SetExplanationPreferences
import valnelin.ui.Injection

class NewMelsaLinViewModelFactory(
    private val addMelsaLin: AddMelsaLin,
    private val setExplanationPreferences: SetExplanationPreferences
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only NewMelsaLinViewModel or its supertypes pass this check; any other class
        // throws. The cast to T is unchecked.
        return if(modelClass.isAssignableFrom(NewMelsaLinViewModel::class.java)) {
            NewMelsaLinViewModel(
                addMelsaLin,
                setExplanationPreferences
            ) as T
        } else throw IllegalArgumentException("Unknown class.")
    }

    companion object {
        /**
         * Shared factory, set once by getInstance; nothing here resets it.
         */
        private var INSTANCE: NewMelsaLinViewModelFactory? = null

        // Lazily creates the shared factory instance
        fun getInstance(): NewMelsaLinViewModelFactory? {
            // Locking on the class object means concurrent first calls create only one factory and
            // call the Injection providers once.
            synchronized(NewMelsaLinViewModelFactory::class.java) {
                if (INSTANCE == null) {
                    INSTANCE = NewMelsaLinViewModelFactory(
                        Injection.provideAddMelsaLin(),
                        Injection.provideSetExplanationPreferences()
                    )
                }
            }
            return INSTANCE
        }
    }
}
