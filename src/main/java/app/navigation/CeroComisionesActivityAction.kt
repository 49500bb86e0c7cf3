/*
 * Opens the zero-commission report screen, adding the level under the "NIVEL" extra only when it
 * is not null.
 */
package app.navigation

import android.content.Context
import android.content.Intent
import com.elroro.actions.ActivityAction
import es.allatro.bancamovil.reports.cerocomisiones.CeroComisionesActivity

class CeroComisionesActivityAction(context: Context, val nivel: String?)  :
    ActivityAction(context) {

    override fun execute() {

        logExecution("CeroComisionesActivityAction")

        val appContext = context.applicationContext
        // The intent is built on the application context but launched with the given context.
        val intent = Intent(appContext, CeroComisionesActivity::class.java)
        if (nivel != null) {
            intent.putExtra("NIVEL", nivel)
        }
        context.startActivity(intent)
    }
}
