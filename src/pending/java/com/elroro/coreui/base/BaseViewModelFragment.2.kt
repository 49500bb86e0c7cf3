package com.elroro.coreui.base

import com.braroto.abancanetwork.model.ModelAction
import android.util.Log
import androidx.lifecycle.Observer

abstract class BaseViewModelFragment<T : BaseViewModel> : BaseFragment() {

    lateinit var mViewModel: T

    protected var handlesError: Boolean = true

    override fun onStart() {
        super.onStart()

        // If mViewModel is not assigned before onStart, the exception is only logged and no
        // observer is registered, since observeActivateLoading reads it first.
        try {

            observeActivateLoading()

            // Set handlesError to false before onStart to skip both error observers.
            if(handlesError) {
                observeErrors()
            }

            observeLoadingState()

        } catch (ex: UninitializedPropertyAccessException) {
            Log.e("BaseViewModelFragment", ex.message)
        }
    }

    private fun observeLoadingState() {
        // Reset to false before observing, so the first value delivered hides any loading view
        // left from an earlier start.
        mViewModel.loading.value = false
        mViewModel.loading.observe(this, Observer {
            // A null value leaves the loading view as it is.
            if(it != null) {
                if (it) showLoading()
                else hideLoading()
            }
        })
    }

    private fun observeActivateLoading(){
        mViewModel.loadingActivation.observe(this, Observer { event ->
            event?.getContentIfNotHandled()?.let {
                okHandling(it)
            }
        })
    }

    private fun observeErrors() {
        mViewModel.errorActions.observe(this, Observer { event ->
            event?.getContentIfNotHandled()?.let {
                errorHandling(it)
            }
        })

        mViewModel.errors.observe(this, Observer { event ->
            event?.getContentIfNotHandled()?.let {
                errorHandling(it)
            }
        })
    }

    //region error actions handling
    open fun okHandling(okAction: Boolean) {
        // The okAction value is ignored; the host activity is always asked to activate loading.
        activity?.let {
            if (it is BaseViewModelActivity<*>) {
                it.activateLoading()
            }
        }
    }

    open fun errorHandling(errorAction: ModelAction.ScreenAction) {
        when (errorAction) {
            ModelAction.ScreenAction.EXIT_ACTION -> onErrorExitAction()
            ModelAction.ScreenAction.PREVIOUS_SCREEN_ACTION -> onErrorPreviousScreenAction()
            ModelAction.ScreenAction.BASE_SCREEN_ACTION -> onErrorBaseScreenAction()
            ModelAction.ScreenAction.TIMEOUT_EXIT_ACTION -> onErrorTimeoutExitAction()
            // Business errors are handled like a return to the previous screen.
            ModelAction.ScreenAction.BUSINESS_ACTION -> onErrorPreviousScreenAction()
            else -> onErrorNotHandled()
        }
    }

    open fun errorHandling(error: BaseError) {
        when (error.action) {
            ModelAction.ScreenAction.EXIT_ACTION -> onErrorExitAction(error.popup)
            ModelAction.ScreenAction.PREVIOUS_SCREEN_ACTION -> onErrorPreviousScreenAction(error.popup)
            ModelAction.ScreenAction.BASE_SCREEN_ACTION -> onErrorBaseScreenAction(error.popup)
            // Timeout drops error.popup, unlike the other actions.
            ModelAction.ScreenAction.TIMEOUT_EXIT_ACTION -> onErrorTimeoutExitAction()
            ModelAction.ScreenAction.BUSINESS_ACTION -> onErrorPreviousScreenAction(error.popup)
            else -> onErrorNotHandled(error.popup)
        }
    }

    open fun onErrorExitAction(popup: PopupModel? = null) {
        activity?.let {
            if (it is BaseViewModelActivity<*>) {
                it.onErrorExitAction(popup)
            }
        }
    }

    private fun onErrorPreviousScreenAction(popup: PopupModel? = null) {
        activity?.let {
            if (it is BaseViewModelActivity<*>) {
                it.onErrorPreviousScreenAction(popup)
            }
        }
    }

    open fun onErrorBaseScreenAction(popup: PopupModel? = null) {
        activity?.let {
            if (it is BaseViewModelActivity<*>) {
                it.onErrorBaseScreenAction(popup)
            }
        }
    }

    private fun onErrorTimeoutExitAction() {
        activity?.let {
            // Timeout needs only a BaseActivity; the other forwards need a BaseViewModelActivity
            // and do nothing otherwise.
            if (it is BaseActivity) {
                it.onErrorTimeoutExitAction()
            }
        }
    }

    private fun onErrorNotHandled(popup: PopupModel? = null) {
        activity?.let {
            if (it is BaseViewModelActivity<*>) {
                it.onErrorNotHandled(popup)
            }
        }
    }
    //endregion
}
