/*
 * Logs the run and opens the open banking settings screen with no data attached.
 */
package app.navigation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.elroro.actions.ActivityAction
import es.allatro.bancamovil.info.OpenBankingSettingExpandActivity

class OpenBankingActivityAction(context: Context) : ActivityAction(context) {

    override fun execute() {
        logExecution("OpenBankingActivityAction")

        // The bundle stays empty, so putExtras adds no values to the intent.
        val bundle = Bundle()

        val intent = Intent(context, OpenBankingSettingExpandActivity::class.java)
        intent.putExtras(bundle)

        context.startActivity(intent)
    }
}
