package com.elroro.coreui.base

import android.util.Log
import android.view.View
import activa.model.ModelAction
import androidx.lifecycle.Observer

abstract class BaseViewModelFragment<T : BaseViewModel> : BaseFragment() {


    protected var handlesError: Boolean = true
    private var viewCache: HashMap<Int, View?>? = null


    abstract val viewModel: T

    override fun onStart() {
        super.onStart()
        // If viewModel is not set yet, the exception is logged and the remaining observers are not
        // registered.
        try {
            observeLoading()
            // handlesError is read only here, so changing it after onStart has no effect until the
            // next start.
            if (handlesError) {
                observeErrors()
            }
            observeHandlesError()
        } catch (e: UninitializedPropertyAccessException) {
            Log.e("BaseViewModelFragment", e.message)
        }
    }

    private fun observeHandlesError() {
        viewModel.errorHandlingEnabled.b(false)
        viewModel.errorHandlingEnabled.observe(this) { doHandle: Boolean? ->
            if (doHandle != null) {
                if (doHandle) {
                    enableErrorHandling()
                } else {
                    disableErrorHandling()
                }
            }
        }
    }

    private fun observeLoading() {
        viewModel.loading.observe(this, Observer<Event<Boolean>> { t ->
            t?.content?.let { activateLoading(it) }
        })
    }

    private fun observeErrors() {
        viewModel.errorAction.observe(this) { t: Event<ModelAction.ScreenAction>? ->
            t?.content?.let { handleErrorAction(it) }
        }
        viewModel.error.observe(this) { t: Event<BaseError>? ->
            t?.content?.let { handleError(it) }
        }
    }

    open fun activateLoading(show: Boolean) {
        if (activity is BaseViewModelActivity<*>) (activity as BaseViewModelActivity<*>).showLoading()
    }

    open fun handleErrorAction(errorAction: ModelAction.ScreenAction) {
        when (errorAction) {
            ModelAction.ScreenAction.EXIT_ACTION -> onErrorExitAction()
            ModelAction.ScreenAction.PREVIOUS_SCREEN_ACTION -> onErrorPreviousScreenAction()
            ModelAction.ScreenAction.BASE_SCREEN_ACTION -> onErrorBaseScreenAction()
            ModelAction.ScreenAction.TIMEOUT_EXIT_ACTION -> onErrorTimeoutExitAction()
            // Business errors go back to the previous screen
            ModelAction.ScreenAction.BUSINESS_ACTION ->
                onErrorPreviousScreenAction()
            else -> onErrorNotHandled()
        }
    }

    open fun handleError(error: BaseError) {
        when (error.action) {
            ModelAction.ScreenAction.EXIT_ACTION -> onErrorExitAction(error.popup)
            ModelAction.ScreenAction.PREVIOUS_SCREEN_ACTION -> onErrorPreviousScreenAction(error.popup)
            ModelAction.ScreenAction.BASE_SCREEN_ACTION -> onErrorBaseScreenAction(error.popup)
            // Timeout exits take no popup, so error.popup is not passed on.
            ModelAction.ScreenAction.TIMEOUT_EXIT_ACTION -> onErrorTimeoutExitAction()
            // Business errors go back to the previous screen
            ModelAction.ScreenAction.BUSINESS_ACTION ->
                onErrorPreviousScreenAction(error.popup)
            else -> onErrorNotHandled(error.popup)
        }
    }


    /**
     * The exit, base-screen, previous-screen and not-handled callbacks do nothing when the host
     * activity is not a BaseKoinActivity.
     */
    open fun onErrorExitAction(popup: PopupModel? = null) {
        if (activity is BaseKoinActivity<*>) (activity as BaseKoinActivity<*>).onErrorExitAction(popup)
    }

    open fun onErrorBaseScreenAction(popup: PopupModel? = null) {
        if (activity is BaseKoinActivity<*>) (activity as BaseKoinActivity<*>).onErrorBaseScreenAction(popup)
    }

    private fun onErrorPreviousScreenAction(popup: PopupModel? = null) {
        if (activity is BaseKoinActivity<*>) (activity as BaseKoinActivity<*>).onErrorPreviousScreenAction(popup)
    }

    private fun onErrorNotHandled(popup: PopupModel? = null) {
        if (activity is BaseKoinActivity<*>) (activity as BaseKoinActivity<*>).onErrorNotHandled(popup)
    }

    private fun onErrorTimeoutExitAction() {
        if (activity is BaseActivity) (activity as BaseActivity).exitOnTimeout()
    }

    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache!!.getOrPut(id) {
            // This return exits findCachedView, so with no view (before onCreateView or after
            // onDestroyView) null comes back and nothing is cached.
            this.view?.findViewById(id) ?: return null
        }
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is cleared after each destroyed view so entries never point at the old
        // hierarchy; the next view fills it again.
        clearViewCache()
    }

}
