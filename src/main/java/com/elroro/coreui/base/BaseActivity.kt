package com.elroro.coreui.base

import activa.model.ModelAction
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import com.elroro.R

/**
 * Base of the core screens: a loading dialog, the session check on resume, and the screen each
 * error's ScreenAction leads to (GenericErrorActivity, or TimeOutActivity on a timeout).
 */
abstract class BaseActivity : com.teldelix.widgets.base.BaseActivity() {

    open var TAG: String? = null

    private var loadingDialog: Dialog? = null

    override fun onResume() {
        super.onResume()
        checkSession()
    }

    open fun checkSession() {}

    open fun findCachedView(id: Int): View? = findViewById(id)

    fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = Dialog(this, R.style.DialogTheme).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setContentView(R.layout.cargando_layout)
                setCancelable(false)
            }
        }
        if (!isFinishing) loadingDialog?.show()
    }

    fun hideLoading() {
        loadingDialog?.dismiss()
    }

    open fun activateLoading() = showLoading()

    override fun onDestroy() {
        hideLoading()
        super.onDestroy()
    }

    private fun showErrorScreen(action: ModelAction.ScreenAction?, popup: PopupModel?) {
        hideLoading()
        startActivity(Intent().setClassName(this, "com.elroro.coreui.errorhandling.GenericErrorActivity")
                .putExtra("GenericErrorActivity.PARAM_BASE_ERROR", BaseError(action, popup)))
    }

    open fun onErrorExitAction(popup: PopupModel?) = showErrorScreen(ModelAction.ScreenAction.EXIT_ACTION, popup)

    open fun onErrorBaseScreenAction(popup: PopupModel?) = showErrorScreen(ModelAction.ScreenAction.BASE_SCREEN_ACTION, popup)

    /** The error screen goes back to the screen behind this one. */
    open fun onErrorPreviousScreenAction(popup: PopupModel?) {
        showErrorScreen(ModelAction.ScreenAction.PREVIOUS_SCREEN_ACTION, popup)
        finish()
    }

    open fun onErrorNotHandled(popup: PopupModel?) = showErrorScreen(null, popup)

    open fun onErrorTimeoutExitAction() = exitOnTimeout()

    fun exitOnTimeout() {
        hideLoading()
        startActivity(Intent().setClassName(this, "com.elroro.coreui.errorhandling.TimeOutActivity"))
        finish()
    }
}
