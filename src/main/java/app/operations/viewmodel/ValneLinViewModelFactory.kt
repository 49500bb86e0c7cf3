package app.operations.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import melsalin.usecase.DeleteValneLin
import melsalin.usecase.GetExplanationPreferences
import melsalin.usecase.GetValneLinList
import melsalin.usecase.SetExplanationPreferences
import valnelin.ui.Injection

/**
 * Holds four use cases and passes them in this order to each ValneLinViewModel it creates. The
 * companion keeps one lazily built shared instance whose use cases come from Injection, so every
 * caller of getInstance gets view models wired to the same use case objects.
 */
class ValneLinViewModelFactory(
    private val deleteValneLin: DeleteValneLin,
    private val getValneLinList: GetValneLinList,
    private val getExplanationPreferences: GetExplanationPreferences,
    private val setExplanationPreferences: SetExplanationPreferences
) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This accepts ValneLinViewModel or any of its supertypes; any other class
        // throws IllegalArgumentException. The cast to T is unchecked.
        return if (modelClass.isAssignableFrom(ValneLinViewModel::class.java)) {
            ValneLinViewModel(
                deleteValneLin,
                getValneLinList,
                getExplanationPreferences,
                setExplanationPreferences
            ) as T
        } else throw IllegalArgumentException("Unknown class.")
    }

    companion object {
        /**
         * Shared factory, created on the first getInstance call and kept afterwards, since nothing
         * here clears it.
         */
        private var INSTANCE: ValneLinViewModelFactory? = null

        // Lazily creates the shared factory instance
        fun getInstance(): ValneLinViewModelFactory? {
            // Holding the class lock across the null check and the assignment stops two threads
            // from both building a factory, so each Injection provider runs once.
            synchronized(ValneLinViewModelFactory::class.java) {
                if (INSTANCE == null) {
                    INSTANCE = ValneLinViewModelFactory(
                        Injection.provideDeleteValneLin(),
                        Injection.provideGetValneLinList(),
                        Injection.provideGetExplanationPreferences(),
                        Injection.provideSetExplanationPreferences()
                    )
                }
            }
            // Returned after the lock is released, so the result is never null once the block has
            // run.
            return INSTANCE
        }
    }
}
