/*
 * Opens the card limit increase screen, passing the card as a Serializable under the "TARJETA"
 * extra when one is given.
 */
package app.limits

import android.content.Context
import android.content.Intent
import com.elroro.actions.ActivityAction
import com.elroro.vo.TarjetaVO
import es.allatro.bancamovil.operations.aumentolimitetarjeta.AumentoLimiteActivity
import java.io.Serializable

class AumentoLimiteTarjetaActivityAction(
    context: Context,
    val tarjeta: TarjetaVO?
) : ActivityAction(context) {

    override fun execute() {

        logExecution("AumentoLimiteTarjetaActivityAction")

        val appContext = context.applicationContext
        // The intent is built on the application context but started through the context given to
        // the action.
        val intent = Intent(appContext, AumentoLimiteActivity::class.java)
        // With a null card the intent carries no TARJETA extra.
        if (tarjeta != null) {
            intent.putExtra("TARJETA", tarjeta as Serializable)
        }
        context.startActivity(intent)
    }

}
