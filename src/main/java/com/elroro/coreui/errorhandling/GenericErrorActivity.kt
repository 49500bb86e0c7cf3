/*
 * Full-screen error screen that reads a BaseError from its launch intent, puts its popup title and
 * text on screen, keeps its action, and plays an error animation loaded from an asset. On
 * retryClicked the stored action is turned into navigation: the provider's overview or login
 * screen with task flags, a session-clearing login, the time-out screen, or nothing, after which
 * the activity finishes. Without a BaseError extra the action stays null and retryClicked does
 * nothing.
 */
package com.elroro.coreui.errorhandling

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import activa.model.ModelAction
import com.elroro.CoreProviders
import com.elroro.R
import com.elroro.coreui.base.BaseActivity
import com.elroro.coreui.base.BaseError
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import coreutils.CoreUtils
import om.CollectionUtils

class GenericErrorActivity : BaseActivity() {

    override var hasActionBar: Boolean = false

    var action : ModelAction.ScreenAction? = null

    companion object {
        const val PARAM_BASE_ERROR = "GenericErrorActivity.PARAM_BASE_ERROR"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generic_error)
        if (intent.hasExtra(PARAM_BASE_ERROR)) {
            val intentGetParams = intent.extras
            // hasExtra being true means extras is non-null for the !! here. An extra of any other
            // type leaves the layout defaults and a null action.
            if (intentGetParams!!.get(PARAM_BASE_ERROR) is BaseError) {
                val baseError: BaseError? = intentGetParams.get(PARAM_BASE_ERROR) as BaseError
                baseError?.popup?.let {
                    if (it.text.isNullOrEmpty().not()) {
                        this.findViewById<TextView>(R.id.tvText).setText(it.text)
                    }
                    if (it.title.isNullOrEmpty()
                            .not()
                    ) this.findViewById<TextView>(R.id.tvTitle)
                        .text = it.title
                }
                this.action = baseError?.action
            }
        }
        // The animation parses asynchronously, and the listener sets it on the view once ready,
        // whether or not an error was passed.
        LottieCompositionFactory.fromAsset(this, "mobile-error-scene.json")
                .addListener { composition -> findViewById<LottieAnimationView>(R.id.lavError).setComposition(composition) }
    }

    /**
     * With a null action the click has no effect and the activity stays open.
     */
    fun retryClicked(v: View) {
        action?.let {
            when (it){
                // PREVIOUS_SCREEN_ACTION and BUSINESS_ACTION start no navigation, so the finish
                // below just returns to the previous screen.
                ModelAction.ScreenAction.PREVIOUS_SCREEN_ACTION -> {}
                ModelAction.ScreenAction.BASE_SCREEN_ACTION ->{
                    if (CoreUtils.session.isLogged()){
                        // The CLEAR_TASK and NEW_TASK flags are handed to the provider for the new
                        // screen. The login branch below gets the same flags.
                        CoreProviders.getNavigationProvider().overview(this, CollectionUtils.arrayListOf(arrayOf(Intent.FLAG_ACTIVITY_CLEAR_TASK, Intent.FLAG_ACTIVITY_NEW_TASK)))
                    }else {
                        CoreProviders.getNavigationProvider().login(this, CollectionUtils.arrayListOf(arrayOf(Intent.FLAG_ACTIVITY_CLEAR_TASK, Intent.FLAG_ACTIVITY_NEW_TASK)))
                    }
                }
                // Clears the cached session through CoreUtils, unlike the else branch, and opens
                // login without task flags.
                ModelAction.ScreenAction.EXIT_ACTION ->{
                    CoreUtils.cache.clearCacheSession()
                    CoreUtils.navigation.login(this)
                }
                ModelAction.ScreenAction.TIMEOUT_EXIT_ACTION ->{
                    CoreUtils.navigation.timeOut(this)
                }
                ModelAction.ScreenAction.BUSINESS_ACTION -> {}
                else ->{
                    CoreProviders.getCacheProvider().clearCacheSession()
                    CoreProviders.getNavigationProvider().login(this, CollectionUtils.arrayListOf(arrayOf(Intent.FLAG_ACTIVITY_CLEAR_TASK, Intent.FLAG_ACTIVITY_NEW_TASK)))
                }
            }
            // Runs for every non-null action, after navigation has been started.
            finish()
        }
    }
}
