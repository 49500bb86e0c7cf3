/*
 * Looks up a valid token for the configuration string through the shared controller and, only when
 * one is found, opens the token activity with it and the close-app flag as intent extras.
 */
package app.token.action

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.token.SecureTokenController
import app.ui.base.BaseContextHelper
import com.braroto.tokenpagoseguro.activity.TokenPSD2Activity

class TokenPSD2ActivityAction(context :Context, private val cadenaConfiguracion :  String, private val closeApp :  Boolean) : BaseContextHelper(context) {

    override fun execute() {
        val tokenPSD2VO = SecureTokenController.instance.getTokenValido(cadenaConfiguracion)
        // When the lookup returns null, nothing is logged or started, so the call has no visible
        // effect.
        if (tokenPSD2VO != null) {
            logExecution("TokenPSD2ActivityAction")
            val bundle = Bundle()
            bundle.putSerializable("TOKENPSD2VO", tokenPSD2VO)
            bundle.putBoolean("TOKENPSD2CLOSE_APP", closeApp)
            val intent = Intent(context, TokenPSD2Activity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
