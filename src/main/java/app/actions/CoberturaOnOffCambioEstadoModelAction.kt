/*
 * Sends a command that switches one coverage of an insurance on or off and reports the outcome to
 * a RequestListener. onStart fills the command parameters and starts it. Of the two callbacks,
 * navigate hands the screen popup texts to the listener, and onResult wraps the response in a
 * CoverageOnOffStateChange. Both callbacks first record an analytics event, marked KO or OK.
 */
package app.actions

import activa.model.ModelAction
import app.callback.RequestListener
import insurance.vo.CoverageOnOffStateChange
import java.util.Hashtable

class CoberturaOnOffCambioEstadoModelAction(
	private val nuc: String,
	private val codigoCobertura: String,
	private val activo: Boolean,
	private val listener: RequestListener
) : ModelAction() {

	init {
		commandName = "CoberturaOnOffCambioEstado"
	}

	override fun onStart() {
		prepareCommand()

		putParam("API_ID_SEGURO", nuc)
		putParam("API_ID_COBERTURA", codigoCobertura)
		// The flag travels as S or N, so true is sent as S.
		putParam("ACTIVO", if (activo) "S" else "N")

		startCommand()
	}

	override fun navigate(hashtable: Hashtable<String, Any>?, actionShouldBeDone: ModelAction.ScreenAction?) {
		registrarEvento(false)
		val pantalla = hashtable?.get("PANTALLA") as Hashtable<*, *>
		val titulo = pantalla["POPUP_TITULO"] as String? ?: ""
		val texto = pantalla["POPUP_TEXTO"] as String? ?: ""
		listener.send(titulo, texto, pantalla, actionShouldBeDone)
	}

	override fun onResult(hashtable: Hashtable<String, Any>?) {
		registrarEvento(true)
		val result = hashtable?.run { CoverageOnOffStateChange(codigoCobertura, this) }
		listener.onResponse(result)
	}

	private fun registrarEvento(exito: Boolean) {
		val hashtable: Hashtable<String, Any> = Hashtable()
		hashtable["resultado_operacion"] = if (exito) "OK" else "KO"
		hashtable["activar"] = activo.toString()
		com.elroro.CoreFacade.registerEventWithParams("CmdCoberturaOnOffCambioEstado", hashtable)
	}
}
