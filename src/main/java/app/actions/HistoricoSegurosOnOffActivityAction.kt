/*
 * Opens the history screen for an on/off insurance, passing the policy identifier and its detail
 * to SegurosOnOffHistoricoActivity as Bundle extras.
 */
package app.actions

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.elroro.actions.ActivityAction
import com.lanvoto.segurosonoff.historico.SegurosOnOffHistoricoActivity
import insurance.vo.InsuranceOnOffDetail

class HistoricoSegurosOnOffActivityAction(
	context: Context,
	private val nucSeguro: String?,
	private val detalleSeguro: InsuranceOnOffDetail
) : ActivityAction(context) {

	override fun execute() {
		logExecution("HistoricoSegurosOnOffActivityAction")

		val bundle = Bundle()
		// A null identifier is still stored under this key.
		bundle.putSerializable("NUC_SEGURO", nucSeguro)
		bundle.putSerializable("DETALLE_SEGURO", detalleSeguro)

		val intent = Intent(context, SegurosOnOffHistoricoActivity::class.java)
		intent.putExtras(bundle)
		context.startActivity(intent)
	}
}
