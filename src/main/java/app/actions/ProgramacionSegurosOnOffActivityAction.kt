/*
 * Opens the scheduling screen for an on/off insurance, passing only the possibly null policy
 * identifier under NUC_SEGURO in the Bundle given to ProgramacionOnOffActivity.
 */
package app.actions

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.elroro.actions.ActivityAction
import com.lanvoto.segurosonoff.programacion.ProgramacionOnOffActivity

class ProgramacionSegurosOnOffActivityAction(
	context: Context,
	private val nucSeguro: String?
) : ActivityAction(context) {

	override fun execute() {
		logExecution("ProgramacionSegurosOnOffActivityAction")

		val bundle = Bundle()
		bundle.putSerializable("NUC_SEGURO", nucSeguro)

		val intent = Intent(context, ProgramacionOnOffActivity::class.java)
		intent.putExtras(bundle)
		context.startActivity(intent)
	}
}
