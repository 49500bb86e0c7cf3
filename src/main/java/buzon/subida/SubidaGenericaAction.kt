/*
 * Logs its execution, then opens SubidaGenericaActivity with the request type and API id passed as
 * the "TIPO" and "API_ID" string extras.
 */
package buzon.subida

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.ui.base.BaseContextHelper
import com.zenrivan.subidagenerica.SubidaGenericaActivity

class SubidaGenericaAction(context: Context, val tipo: String, val apiID: String) : BaseContextHelper(context) {

    override fun execute() {
        logExecution("SubidaGenericaActivityAction")

        val bundle = Bundle()
        bundle.putString("API_ID", apiID)
        bundle.putString("TIPO", tipo)

        val intent = Intent(context, SubidaGenericaActivity::class.java)
        intent.putExtras(bundle)
        context.startActivity(intent)
    }
}
