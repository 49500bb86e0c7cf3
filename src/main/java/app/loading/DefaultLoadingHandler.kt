package app.loading

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.elroro.coreui.base.BaseActivity
import com.elroro.coreui.base.BaseViewModel
import handlers.LoadingHandler

/**
 * Default loading handler that shows or hides the activity's loading indicator
 * following the view model's loading state
 */
class DefaultLoadingHandler : LoadingHandler {

    var activity: BaseActivity? = null
        private set

    private var viewModel: BaseViewModel? = null

    /**
     * Each call adds another observer, and earlier ones stay registered.
     */
    override fun setup(activity: BaseActivity, viewModel: BaseViewModel) {
        this.activity = activity
        this.viewModel = viewModel

        setupLoadingHandling()
    }

    private fun setupLoadingHandling() {
        // Tied to the activity's lifecycle, so updates arrive only while it is started and the
        // observer is removed when it is destroyed. Null values are ignored.
        viewModel?.loading?.observe(activity as LifecycleOwner, Observer {
            it?.let {
                if (it) {
                    activity?.showLoading()
                } else { // Close loading dialog
                    activity?.hideLoading()
                }
            }
        })
    }
}
