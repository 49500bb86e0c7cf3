package es.allatro.bancamovil.moduleintegration

import android.app.Activity
import android.content.Intent
import app.navigation.FavoritesAction
import app.navigation.SessionTimeOutAction
import app.session.SessionCache
import com.elroro.core.providers.NavigationProvider
import es.allatro.bancamovil.appchoice.ToxoAppChoiceActivity
import es.allatro.bancamovil.home.AlternativeHomeActivity
import es.allatro.bancamovil.provision.NewFullProvisionActivity

/**
 * Opens the app's provisioning, PIN login, home and favourites screens for the core module, the
 * first three with the intent flags given.
 */
class NavigationProviderImpl : NavigationProvider {

    override fun provision(activity: Activity) {
        activity.startActivity(Intent(activity, NewFullProvisionActivity::class.java))
    }

    override fun login(activity: Activity, flags: List<Int>) {
        activity.startActivity(withFlags(Intent(activity, ToxoAppChoiceActivity::class.java), flags))
    }

    override fun overview(activity: Activity, flags: List<Int>) {
        activity.startActivity(withFlags(Intent(activity, AlternativeHomeActivity::class.java), flags))
    }

    override fun timeOut(activity: Activity) {
        SessionTimeOutAction.create(activity).launch()
    }

    /** The saved favourite shows in the customer's favourites, opened here. */
    override fun addFavorite(activity: Activity, info: Any) {
        FavoritesAction(activity, SessionCache.getInstance().operations).launch()
    }

    private fun withFlags(intent: Intent, flags: List<Int>): Intent {
        flags.forEach { intent.addFlags(it) }
        return intent
    }
}
