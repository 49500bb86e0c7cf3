/*
 * Adds a loading dialog, built once on first use, to the widget base activity, along with a
 * session hook that runs on every resume and the error handlers. Exit, base-screen and
 * previous-screen errors start GenericErrorActivity with a BaseError that carries the ScreenAction
 * and the popup. Unhandled errors show an ErrorDialog with a Lottie animation. Timeouts start
 * TimeOutActivity and close this screen. Each of these paths hides the loading dialog first, so it
 * does not stay over the next screen.
 */
package com.elroro.coreui.base

import activa.model.ModelAction
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import com.airbnb.lottie.LottieCompositionFactory
import com.elroro.R
import com.elroro.coreui.errorhandling.ErrorDialog
import com.elroro.coreui.errorhandling.GenericErrorActivity
import com.elroro.coreui.errorhandling.TimeOutActivity

/**
 * Base of the core screens: a loading dialog, the session check on resume, and the screen each
 * error's ScreenAction leads to (GenericErrorActivity, or TimeOutActivity on a timeout).
 */
abstract class BaseActivity : com.teldelix.widgets.base.BaseActivity() {

    open var TAG: String? = null

    companion object {
        private const val ERROR_ANIMATION = "mobile-error-scene.json"
    }

    private var loadingDialog: Dialog? = null

    override fun onResume() {
        super.onResume()
        checkSession()
    }

    open fun checkSession() {}

    open fun findCachedView(id: Int): View? = findViewById(id)

    fun showLoading() {
        // The dialog is built once and reused. setCancelable(false) stops back from dismissing it
        // while a command runs.
        if (loadingDialog == null) {
            loadingDialog = Dialog(this, R.style.DialogTheme).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setContentView(R.layout.cargando_layout)
                setCancelable(false)
            }
        }
        // A dialog can't be shown over an activity that is finishing, so the show is skipped then.
        if (!isFinishing) loadingDialog?.show()
    }

    fun hideLoading() {
        loadingDialog?.dismiss()
    }

    open fun activateLoading() = showLoading()

    override fun onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive the activity's
        // window.
        hideLoading()
        super.onDestroy()
    }

    private fun showErrorScreen(action: ModelAction.ScreenAction?, popup: PopupModel?) {
        hideLoading()
        startActivity(Intent(this, GenericErrorActivity::class.java)
                .putExtra(GenericErrorActivity.PARAM_BASE_ERROR, BaseError(action, popup)))
    }

    open fun onErrorExitAction(popup: PopupModel?) = showErrorScreen(ModelAction.ScreenAction.EXIT_ACTION, popup)

    open fun onErrorBaseScreenAction(popup: PopupModel?) = showErrorScreen(ModelAction.ScreenAction.BASE_SCREEN_ACTION, popup)

    /** The error screen goes back to the screen behind this one. */
    open fun onErrorPreviousScreenAction(popup: PopupModel?) {
        showErrorScreen(ModelAction.ScreenAction.PREVIOUS_SCREEN_ACTION, popup)
        finish()
    }

    /** An error no ScreenAction handles only shows its popup in an ErrorDialog. */
    open fun onErrorNotHandled(popup: PopupModel?) {
        hideLoading()
        // fromAssetSync parses the animation on the calling thread; its value is null if the asset
        // fails to load.
        ErrorDialog(this, popup).show(LottieCompositionFactory.fromAssetSync(this, ERROR_ANIMATION).value)
    }

    open fun onErrorTimeoutExitAction() = exitOnTimeout()

    fun exitOnTimeout() {
        hideLoading()
        startActivity(Intent(this, TimeOutActivity::class.java))
        finish()
    }
}
