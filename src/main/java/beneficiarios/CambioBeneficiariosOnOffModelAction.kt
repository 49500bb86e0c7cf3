/*
 * Sends the SegurosOnOffCambioBeneficiarios command with a policy identifier and a list of
 * beneficiary names, then reports the outcome through the RequestListener. The names are wrapped
 * once at construction, and onStart puts both parameters between prepareCommand and startCommand.
 * navigate forwards a popup screen and onResult forwards the share text, each after recording a KO
 * or OK analytics event.
 */
package beneficiarios

import com.elroro.CoreFacade
import app.callback.RequestListener
import activa.model.ModelAction
import java.util.Hashtable
import java.util.Vector

class CambioBeneficiariosOnOffModelAction(private val nuc: String, private val beneficiarios: ArrayList<String>, private val listener: RequestListener)
    : ModelAction() {

    /**
     * Holds one single-key table per name, in list order. Two names give two tables, each keyed
     * NOMBRE_Y_APELLIDOS, and an empty list gives an empty vector.
     */
    private val vectorBen: Vector<Hashtable<String, String>>

    init {
        commandName = "SegurosOnOffCambioBeneficiarios"
        vectorBen = Vector()
        for (s in beneficiarios) {
            val hashtable = Hashtable<String, String>()
            hashtable.put("NOMBRE_Y_APELLIDOS", s)
            vectorBen.add(hashtable)
        }
    }

    override fun onStart() {
        prepareCommand()
        putParam("NUC_SEGURO_ONOFF", nuc)
        putParam("BENEFICIARIOS", vectorBen)
        startCommand()
    }

    override fun navigate(hashtable: Hashtable<String, Any>?, action: ModelAction.ScreenAction?) {
        registrarEvento(false)
        // A null response or a missing PANTALLA entry fails this non-null cast. A missing title or
        // text falls back to an empty string.
        val pantalla = hashtable?.get("PANTALLA") as Hashtable<String, Any?>
        val titulo = pantalla.get("POPUP_TITULO") as String? ?: ""
        val mensaje = pantalla.get("POPUP_TEXTO") as String? ?: ""
        listener.send(titulo, mensaje, pantalla, action)
    }

    override fun onResult(hashtable: Hashtable<String, Any>?) {
        registrarEvento(true)
        val textoCompartir = hashtable?.get("TEXTO_COMPARTIR") as String?
        listener.onResponse(textoCompartir)
    }

    private fun registrarEvento(exito: Boolean) {
        val params = Hashtable<String, String>()
        params["resultado_operacion"] = if (exito) "OK" else "KO"
        CoreFacade.registerEventWithParams("CmdOnOffCambioBeneficiarios", params)
    }

}
