/*
 * Launches AgregacionActivity from the given context after logging the execution, attaching an
 * empty Bundle as the intent's extras.
 */
package app.agregacion.action

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.braroto.consentimientos.activity.AgregacionActivity
import com.elroro.actions.ActivityAction

class AgregacionActivyAction(context: Context) : ActivityAction(context) {

    override fun execute() {
        logExecution("AgregacionActivyAction")
        val bundle = Bundle()
        val intent = Intent(context, AgregacionActivity::class.java)
        intent.putExtras(bundle)
        context.startActivity(intent)
    }
}
