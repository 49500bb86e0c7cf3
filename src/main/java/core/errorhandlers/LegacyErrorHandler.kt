/*
 * Watches a view model's error events and reacts by leaving the screen. A timeout action goes to
 * the timeout navigation, and any other action opens GenericErrorActivity. Either way the activity
 * then finishes. setup must be called first, because it stores the activity and view model that
 * the observer uses.
 */
package core.errorhandlers

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import activa.model.ModelAction
import coreutils.CoreUtils
import com.elroro.coreui.base.BaseActivity
import com.elroro.coreui.base.BaseViewModel
import com.elroro.coreui.errorhandling.GenericErrorActivity
import handlers.ErrorHandler

class LegacyErrorHandler : ErrorHandler {

    var activity: BaseActivity? = null
    var viewModel: BaseViewModel? = null

    override fun setup(activity: BaseActivity, viewModel: BaseViewModel) {
        this.activity = activity
        this.viewModel = viewModel

        setupErrorHandling()
    }

    fun setupErrorHandling() {
        // If viewModel is null, no observer is registered and errors go unhandled.
        viewModel?.getErrorLiveData()?.observe(activity as LifecycleOwner, Observer { errorEvent ->
            val error = errorEvent.getContentIfNotHandled()
            if (error != null) {
                when (error.action) {

                    ModelAction.ScreenAction.TIMEOUT_EXIT_ACTION ->
                        CoreUtils.navigation.timeOut(activity!!)

                    else ->
                        ContextCompat.startActivity(activity as Context, Intent(activity, GenericErrorActivity::class.java), null)
                }
                // Runs after either branch and closes the screen that raised the error.
                activity?.finish()
            }
        })
    }
}
