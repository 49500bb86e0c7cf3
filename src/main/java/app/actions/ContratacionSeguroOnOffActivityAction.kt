/*
 * Opens the on/off insurance contracting screen, loading its texts first when none were supplied.
 * execute launches the activity with the insurance and the texts in a Bundle only when
 * textosActuales is set. Otherwise consultarTextos starts InicioContratacionModelAction, whose
 * listener stores the response and calls execute again, which now finds the texts and launches.
 */
package app.actions

import activa.model.ModelAction
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.callback.RequestListener
import com.elroro.actions.ActivityAction
import com.lanvoto.segurosonoff.contratacion.ContratacionSegurosOnOffActivity
import contratacion.InicioContratacionModelAction
import insurance.vo.ContractingStartVO
import insurance.vo.InsuranceBannerOnOff
import java.util.Hashtable

class ContratacionSeguroOnOffActivityAction(
	context: Context,
	private val seguro: InsuranceBannerOnOff,
	private val textos: ContractingStartVO?
) : ActivityAction(context) {

	/**
	 * Starts as the texts passed in and is filled later by the request listener; whether it is
	 * null decides if execute launches or fetches.
	 */
	var textosActuales: ContractingStartVO? = null

	init {
		textosActuales = textos
	}

	override fun execute() {
		if (textosActuales != null) {
			logExecution("ContratacionSeguroOnOffActivityAction")

			val bundle = Bundle()
			bundle.putSerializable("DATOS_ONOFF", seguro)
			bundle.putSerializable("TEXTOS", textosActuales)

			val intent = Intent(context, ContratacionSegurosOnOffActivity::class.java)
			intent.putExtras(bundle)
			context.startActivity(intent)
		} else {
			consultarTextos()
		}
	}

	fun consultarTextos() {
		val currentContext = context!!
		val tipoSeguro = seguro.insuranceType!!

		val requestListener = object : RequestListener {
			override fun onResponse(result: Any) {
				// Assigned before calling execute so the second pass takes the launch branch
				// instead of fetching again.
				textosActuales = result as ContractingStartVO
				execute()
			}

			override fun send(
				title: String,
				text: String,
				pantalla: Hashtable<*, *>,
				actionShouldBeDone: ModelAction.ScreenAction
			) {
				// Errors while loading the texts are ignored
			}
		}

		val modelAction = InicioContratacionModelAction(currentContext, tipoSeguro, requestListener)
		modelAction.onStart()
	}
}
