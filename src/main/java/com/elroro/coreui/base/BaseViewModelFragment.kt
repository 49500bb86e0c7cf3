/*
 * Fragment base that, on each start, subscribes to its view model's loading, error and
 * error-switch streams and passes what arrives to the host activity. The observers registered in
 * onStart feed okHandling, errorHandling and the onError callbacks, which reach the activity only
 * when it is a matching base type. The handlesError flag is shared: the errorHandlingEnabled
 * observer writes it and onStart reads it. Found views are cached by id until onDestroyView clears
 * them.
 */
package com.elroro.coreui.base

import android.util.Log
import android.view.View
import activa.model.ModelAction
import androidx.lifecycle.Observer

abstract class BaseViewModelFragment<T : BaseViewModel> : BaseFragment() {


    protected var handlesError: Boolean = true
    /**
     * Created on first lookup; it maps ids only to views of the current view hierarchy.
     */
    private var viewCache: HashMap<Int, View?>? = null


    /**
     * Must be set before onStart. Otherwise the first access throws
     * UninitializedPropertyAccessException, and the catch below skips every observer.
     */
    lateinit var viewModel: T

    override fun onStart() {
        super.onStart()
        try {
            observeActivateLoading()
            // handlesError is read only here, so changing it after onStart has no effect until the
            // next start. Set it to false before onStart to skip both error observers.
            if (handlesError) {
                observeErrors()
            }
            observeLoadingState()
            observeHandlesError()
        } catch (e: UninitializedPropertyAccessException) {
            // Logs the error and leaves the fragment without observers for this start; a missing
            // message is logged as an empty string.
            Log.e("BaseViewModelFragment", e.message ?: "")
        }
    }

    private fun observeHandlesError() {
        // Because this resets the value to false, the first delivery calls disableErrorHandling,
        // so handlesError is false at the next onStart unless the view model later sets true.
        viewModel.errorHandlingEnabled.value = false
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

    /** Read by the next onStart. */
    private fun enableErrorHandling() {
        handlesError = true
    }

    private fun disableErrorHandling() {
        handlesError = false
    }

    private fun observeLoadingState() {
        // This reset means the first delivery calls hideLoading.
        viewModel.loading.value = false
        viewModel.loading.observe(this, Observer {
            if (it != null) {
                if (it) showLoading()
                else hideLoading()
            }
        })
    }

    private fun observeActivateLoading() {
        viewModel.loadingActivation.observe(this, Observer { event ->
            event?.getContentIfNotHandled()?.let {
                okHandling(it)
            }
        })
    }

    private fun observeErrors() {
        // errorActions carries a bare ScreenAction; errors carries a BaseError with its popup.
        viewModel.errorActions.observe(this) { event: Event<ModelAction.ScreenAction>? ->
            event?.getContentIfNotHandled()?.let { handleErrorAction(it) }
        }
        viewModel.errors.observe(this) { event: Event<BaseError>? ->
            event?.getContentIfNotHandled()?.let { handleError(it) }
        }
    }

    open fun activateLoading(show: Boolean) {
        // Does nothing unless the host is a BaseViewModelActivity; true calls showLoading and
        // false calls hideLoading.
        if (activity is BaseViewModelActivity<*>) {
            if (show) (activity as BaseViewModelActivity<*>).showLoading()
            else (activity as BaseViewModelActivity<*>).hideLoading()
        }
    }

    /**
     * okAction is never read: the host's activateLoading runs whenever the host is a
     * BaseViewModelActivity.
     */
    open fun okHandling(okAction: Boolean) {
        activity?.let {
            if (it is BaseViewModelActivity<*>) {
                it.activateLoading()
            }
        }
    }

    open fun handleErrorAction(errorAction: ModelAction.ScreenAction) = errorHandling(errorAction)

    open fun handleError(error: BaseError) = errorHandling(error)

    /**
     * Bare-action path, so every callback gets no popup; for example, EXIT_ACTION calls
     * onErrorExitAction(null).
     */
    open fun errorHandling(errorAction: ModelAction.ScreenAction) {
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

    /**
     * Same mapping as the ScreenAction overload, but the error's popup is passed on, except for
     * TIMEOUT_EXIT_ACTION, whose callback takes none.
     */
    open fun errorHandling(error: BaseError) {
        when (error.action) {
            ModelAction.ScreenAction.EXIT_ACTION -> onErrorExitAction(error.popup)
            ModelAction.ScreenAction.PREVIOUS_SCREEN_ACTION -> onErrorPreviousScreenAction(error.popup)
            ModelAction.ScreenAction.BASE_SCREEN_ACTION -> onErrorBaseScreenAction(error.popup)
            ModelAction.ScreenAction.TIMEOUT_EXIT_ACTION -> onErrorTimeoutExitAction()
            // Business errors go back to the previous screen
            ModelAction.ScreenAction.BUSINESS_ACTION ->
                onErrorPreviousScreenAction(error.popup)
            else -> onErrorNotHandled(error.popup)
        }
    }

    /** The host activity, when it is a BaseViewModelActivity or a BaseKoinActivity. */
    private fun errorHost(): BaseActivity? =
        activity?.let { if (it is BaseViewModelActivity<*> || it is BaseKoinActivity<*>) it as BaseActivity else null }

    /**
     * The exit, base-screen, previous-screen and not-handled callbacks do nothing when the host
     * activity is neither a BaseViewModelActivity nor a BaseKoinActivity.
     */
    open fun onErrorExitAction(popup: PopupModel? = null) {
        errorHost()?.onErrorExitAction(popup)
    }

    open fun onErrorBaseScreenAction(popup: PopupModel? = null) {
        errorHost()?.onErrorBaseScreenAction(popup)
    }

    private fun onErrorPreviousScreenAction(popup: PopupModel? = null) {
        errorHost()?.onErrorPreviousScreenAction(popup)
    }

    private fun onErrorNotHandled(popup: PopupModel? = null) {
        errorHost()?.onErrorNotHandled(popup)
    }

    private fun onErrorTimeoutExitAction() {
        // Timeout needs only a BaseActivity.
        if (activity is BaseActivity) (activity as BaseActivity).onErrorTimeoutExitAction()
    }

    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache!!.getOrPut(id) {
            // The non-local return exits findCachedView with null when there is no view or no
            // match, so nothing is stored and the next call searches again.
            this.view?.findViewById(id) ?: return null
        }
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here drops views of the destroyed hierarchy, so a recreated view is searched
        // afresh instead of being served stale views.
        clearViewCache()
    }

}
