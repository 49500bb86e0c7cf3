/*
 * Starts the ApplazameEnCuenta screen from a Base64-encoded JSON configuration string. execute
 * decodes the string, parses it with Gson into an ApplazameEnCuentaVO and asks puedoArrancar
 * whether the screen may open. Only then does it log the run and launch the activity, with the VO
 * under "APPLAZAMEVO". Otherwise nothing happens.
 */
package app.navigation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import com.elroro.actions.ActivityAction
import com.google.gson.Gson
import es.allatro.bancamovil.operations.applazameencuenta.ApplazameEnCuentaActivity
import es.allatro.bancamovil.vo.ApplazameEnCuentaVO
import java.io.Serializable

class ApplazameEnCuentaActivityAction(context: Context, val cadenaConfiguracion: String) :
    ActivityAction(context) {

    override fun execute() {

        // The decoded bytes become text in the platform default charset before the JSON is parsed.
        val cadenaDecodificada = String(Base64.decode(cadenaConfiguracion, Base64.DEFAULT))
        val applazameVO = Gson().fromJson(cadenaDecodificada, ApplazameEnCuentaVO::class.java)

        if (puedoArrancar(applazameVO)) {
            logExecution("ApplazameEnCuentaActivityAction")

            val bundle = Bundle()
            bundle.putSerializable("APPLAZAMEVO", applazameVO as Serializable)
            val intent = Intent(context, ApplazameEnCuentaActivity::class.java)
            intent.putExtras(bundle)

            context.startActivity(intent)

        }
    }

    /**
     * Returns true only when the VO, its account and its card are all present, the blocked-card
     * rule lets the card through, and the card is DineroExpress; every other case yields false.
     */
    fun puedoArrancar(applazameEnCuentaVO: ApplazameEnCuentaVO?): Boolean {


        var puedoArrancar = false

        if (applazameEnCuentaVO != null &&
            applazameEnCuentaVO.getCuentaVO() != null &&
            applazameEnCuentaVO.getTarjetaVO() != null
        ) {

            // A blocked card can only be used when it can be switched off and is currently off
            if (applazameEnCuentaVO.getTarjetaVO()!!.bloqueada &&
                (!applazameEnCuentaVO.getTarjetaVO()!!.isApagable ||
                (applazameEnCuentaVO.getTarjetaVO()!!.isApagable && applazameEnCuentaVO.getTarjetaVO()!!.isEncendida))
            ) {
                // Example: bloqueada, isApagable and isEncendida all true rejects here; with
                // isEncendida false the card goes on to the DineroExpress check.
                puedoArrancar = false

            } else
                if (applazameEnCuentaVO.getTarjetaVO()!!.isDineroExpress) {
                    // An unblocked card, or a blocked one that is switchable and off, passes only
                    // when isDineroExpress is set.
                    puedoArrancar = true
                }
        }
        return puedoArrancar
    }
}
