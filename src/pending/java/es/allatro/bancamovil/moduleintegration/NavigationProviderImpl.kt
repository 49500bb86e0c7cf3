package es.allatro.bancamovil.moduleintegration

import android.content.Context
import android.content.Intent
import app.navigation.SessionTimeOutAction
import com.elroro.core.providers.NavigationProvider
import es.allatro.bancamovil.appchoice.ToxoAppChoiceActivity
import es.allatro.bancamovil.home.AlternativeHomeActivity
import es.allatro.bancamovil.provision.NewFullProvisionActivity

/**
 * Opens the app's provisioning, PIN login and home screens for the core module, each with the
 * intent flags given.
 */
class NavigationProviderImpl : NavigationProvider {

    override fun provision(context: Context) {
        context.startActivity(Intent(context, NewFullProvisionActivity::class.java))
    }

    override fun login(context: Context, flags: List<Int>) {
        context.startActivity(withFlags(Intent(context, ToxoAppChoiceActivity::class.java), flags))
    }

    override fun overview(context: Context, flags: List<Int>) {
        context.startActivity(withFlags(Intent(context, AlternativeHomeActivity::class.java), flags))
    }

    override fun timeOut(context: Context) {
        SessionTimeOutAction.create(context).launch()
    }

    private fun withFlags(intent: Intent, flags: List<Int>): Intent {
        flags.forEach { intent.addFlags(it) }
        return intent
    }
}
