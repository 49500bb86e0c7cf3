/*
 * Opens the management of one on/off insurance by first asking the bank for its detail. Results
 * may arrive off the main thread, so every UI step goes through enUi. Once the detail is stored,
 * mostrar opens either the option named by saltarA or the options menu. The menu calls back into
 * this class through its listener methods. A state switch sends the opposite of the current state
 * and then invalidates the cached insurance position.
 */
package app.actions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import activa.model.ModelAction
import app.callback.RequestListener
import app.dialogs.DialogBajaOnOff
import app.dialogs.GestionOnOffDialog
import app.ui.base.BaseContextHelper
import com.lanvoto.SegurosIntegrationHolder
import com.lanvoto.segurosonoff.beneficiarios.BeneficiariosOnOffActivity
import com.lanvoto.segurosonoff.detalle.listener.BorrarSeguroListener
import home.action.CambioEstadoOnOffModelAction
import insurance.vo.InsuranceOnOffDetail
import seguros.listener.GestionOnOffListener
import seguros.onoff.detalle.SegurosOnOffDetalleAction
import java.util.Hashtable

/**
 * Management of one on/off insurance: asks the bank for its detail (SegurosOnOffDetalle) and shows
 * the options menu (GestionOnOffDialog). [saltarA] (a deep link's "saltar_a": PROGRAMAR, CONSUMOS,
 * BENEFICIARIOS, DESACTIVAR or BAJA) opens that option directly instead of the menu.
 */
class SeguroDialog @JvmOverloads constructor(
    context: Context,
    private val nuc: String?,
    private val saltarA: String? = null
) : BaseContextHelper(context), GestionOnOffListener, BorrarSeguroListener {

    /**
     * Set before mostrar runs, so the options reached from the menu or from saltarA can read it.
     */
    private var detalle: InsuranceOnOffDetail? = null

    /**
     * show and launch both restart from the detail request.
     */
    fun show() = execute()

    override fun execute() {
        SegurosOnOffDetalleAction(nuc, object : RequestListener {
            override fun send(titulo: String?, texto: String?, params: Hashtable<*, *>?, action: ModelAction.ScreenAction?) {
                enUi { Toast.makeText(context, texto, Toast.LENGTH_LONG).show() }
            }

            override fun onResponse(dto: Any?) {
                // The listener is given the detail object, which is cast here.
                detalle = dto as InsuranceOnOffDetail
                enUi { mostrar() }
            }
        }).onStart()
    }

    override fun launch() = execute()

    private fun mostrar() {
        // The jump target is compared in upper case, so "baja" matches BAJA; null or an unknown
        // value opens the menu, which is told whether the insurance is active.
        when (saltarA?.uppercase()) {
            "PROGRAMAR" -> onProgramar()
            "CONSUMOS" -> onConsumos()
            "BENEFICIARIOS" -> onBeneficiarios()
            "DESACTIVAR" -> onDesactivar()
            "BAJA" -> onBaja()
            else -> GestionOnOffDialog(context, this, estaActivado(), android.R.style.Theme_Black_NoTitleBar_Fullscreen).show()
        }
    }

    /**
     * If the insurance or its settings are missing, the chain gives null, and Kotlin's nullable
     * equals returns false, so the insurance counts as inactive.
     */
    private fun estaActivado(): Boolean =
        SegurosIntegrationHolder.getIntegration().getSeguro(nuc)?.onOffSettings?.estado.equals("ACTIVO", ignoreCase = true)

    private fun enUi(accion: () -> Unit) {
        val activity = context as? Activity
        // A context that is not an Activity runs the action on the current thread.
        if (activity != null) activity.runOnUiThread(accion) else accion()
    }

    override fun onProgramar() {
        ProgramacionSegurosOnOffActivityAction(context, nuc).execute()
    }

    override fun onConsumos() {
        HistoricoSegurosOnOffActivityAction(context, nuc, detalle!!).execute()
    }

    override fun onBeneficiarios() {
        val intent = Intent(context, BeneficiariosOnOffActivity::class.java)
        intent.putExtra(BeneficiariosOnOffActivity.PARAM_NUC_SEGURO, nuc)
        intent.putExtra(BeneficiariosOnOffActivity.PARAM_BENEFICIARIOS, detalle!!.beneficiarios)
        context.startActivity(intent)
    }

    /** Switches the insurance to the state it is not in; the position is read again afterwards. */
    override fun onDesactivar() {
        // A null nuc is sent as an empty string, and the requested state is the opposite of the
        // one estaActivado reads now.
        CambioEstadoOnOffModelAction(nuc ?: "", !estaActivado(), object : RequestListener {
            override fun send(titulo: String?, texto: String?, params: Hashtable<*, *>?, action: ModelAction.ScreenAction?) {
                enUi { Toast.makeText(context, texto, Toast.LENGTH_LONG).show() }
            }

            override fun onResponse(dto: Any?) {
                SegurosIntegrationHolder.getIntegration().invalidatePosicionSeguros()
            }
        }).onStart()
    }

    override fun onBaja() {
        // This helper is passed in so the dialog can call back into it.
        DialogBajaOnOff(context, this).show()
    }

    /** Cancelling is done by phone with the insurer: the dialler opens with its number. */
    override fun onBorrarSeguro() {
        val telefono = SegurosIntegrationHolder.getIntegration().getSeguro(nuc)?.phone
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$telefono")))
    }
}
