/*
 * Sets up the insurance position screen. It fills InsuranceViewHolder rows for each kind of
 * insurance, opens the management dialogs for an insurance product or for ZalbeTec flat rates, and
 * turns dialog choices into DetalleSeguroAction or ZalbeTecAction. The remediation phone number is
 * read once, when the helper is built, and is handed to both the actions dialog and the detail
 * action. Analytics events go through sendEventFlurry, which picks one label from its flags.
 */
package helper

import android.content.Context
import android.view.View
import app.actions.DetalleSeguroAction
import app.actions.ZalbeTecAction
import app.dialogs.GestionZalbeTecDialog
import app.dialogs.InsuranceActionsDialog
import com.elroro.CoreFacade
import com.lanvoto.SegurosIntegrationHolder
import home.listener.ZalbeTecListener
import insurance.viewholder.InsuranceViewHolder
import insurance.vo.InsuranceProduct
import java.util.Hashtable

class SeguroYZalbeTecHelper(private val context: Context) {

    /**
     * Read once at construction. The !! makes the constructor throw a NullPointerException when
     * the integration returns no phone number.
     */
    private val telefonoRemediacion = SegurosIntegrationHolder.getIntegration().getPosicionSeguros().getPhoneNumber()!!


    /**
     * True only when the module manages ZalbeTec and the flat-rate list is both present and
     * non-empty. The && short-circuit keeps size from being read on a null list.
     */
    fun hayZalbeTec(): Boolean = SegurosIntegrationHolder.getIntegration().moduloGestionaZalbeTec() &&
            SegurosIntegrationHolder.getIntegration().getPosicionSeguros().getFlatRates() != null &&
            SegurosIntegrationHolder.getIntegration().getPosicionSeguros().getFlatRates().size > 0


    /**
     * Each listener callback forwards a fixed action code with no NUC, and ocultarAdesion is
     * passed to the dialog unchanged.
     */
    fun showDialogGestionarZalbeTec(ocultarAdesion: Boolean) {
        GestionZalbeTecDialog(context, object : ZalbeTecListener {
            override fun onAdhesionZalbeTec() {
                performSelectZalbeTec("ADHESION_TARIFA_PLANA", null)
            }

            override fun onEliminarZalbeTec() {
                performSelectZalbeTec("ELIMINAR_TARIFA_PLANA", null)
            }

            override fun onDetalleZalbeTec() {
                performSelectZalbeTec("DETALLE_TARIFA_PLANA", null)
            }
        }, android.R.style.Theme_Black_NoTitleBar_Fullscreen, ocultarAdesion).show()
    }

    fun showDialogGestion(seguro: InsuranceProduct) {
        // The Gestionar event is sent when the dialog opens. Choosing the detail from the dialog
        // later sends a separate Detalle event through performSelectSeguro.
        sendEventFlurry(seguro, false, true, false)
        val listaDetallesWebview = View.OnClickListener { performSelectSeguro(seguro) }
        InsuranceActionsDialog(context, seguro, telefonoRemediacion, listaDetallesWebview, android.R.style.Theme_Black_NoTitleBar_Fullscreen).show()
    }


    /**
     * Car policies show the plate and hide the address, and preparaSeguroDesconocido does the
     * reverse. preparaSeguroHogar, preparaSeguroVida and preparaSeguroDeceso hide the whole data
     * block instead.
     */
    fun preparaSeguroAuto(seguro: InsuranceProduct, view: InsuranceViewHolder) {
        view.insuranceType.text = seguro.subtitle.toUpperCase()
        view.dataLayout.visibility = View.VISIBLE
        view.plate.visibility = View.VISIBLE
        view.plate.text = seguro.registration
        view.address.visibility = View.GONE
    }

    fun preparaSeguroHogar(seguro: InsuranceProduct, view: InsuranceViewHolder) {
        view.insuranceType.text = seguro.subtitle.toUpperCase()
        view.dataLayout.visibility = View.GONE
    }

    fun preparaSeguroVida(seguro: InsuranceProduct, view: InsuranceViewHolder) {
        view.insuranceType.text = seguro.subtitle.toUpperCase()
        view.dataLayout.visibility = View.GONE
    }

    fun preparaSeguroDeceso(seguro: InsuranceProduct, view: InsuranceViewHolder) {
        view.insuranceType.text = seguro.subtitle.toUpperCase()
        view.dataLayout.visibility = View.GONE
    }

    fun preparaSeguroDesconocido(seguro: InsuranceProduct, view: InsuranceViewHolder) {
        view.insuranceType.text = seguro.subtitle.toUpperCase()
        view.dataLayout.visibility = View.VISIBLE
        view.address.visibility = View.VISIBLE
        view.address.text = seguro.riskAddress
        view.plate.visibility = View.GONE
    }


    internal fun performSelectSeguro(seguro: InsuranceProduct) {
        DetalleSeguroAction(context, seguro, telefonoRemediacion).open()
        sendEventFlurry(seguro, true, false, false)
    }

    fun performSelectZalbeTec(accion: String, nuc: String?) {
        ZalbeTecAction(context, accion, nuc, null).open()
    }

    /**
     * Only the first set flag picks the label, checked in the order detalle, gestionar, llamar, so
     * flags (true, true, false) send Posicion_Seguros_Detalle. The map always carries the product
     * type under categoria.
     */
    internal fun sendEventFlurry(seguro: InsuranceProduct, detalle: Boolean, gestionar: Boolean, llamar: Boolean) {
        var etiqueta: String? = null
        val map = Hashtable<String, Any>()
        map["categoria"] = seguro.productType

        if (detalle) {
            etiqueta = "Posicion_Seguros_Detalle"
        } else if (gestionar) {
            etiqueta = "Posicion_Seguros_Gestionar"
        } else if (llamar) {
            etiqueta = "Posicion_Seguros_Llamar"
        }

        // No event is sent when none of the flags is set
        if (etiqueta != null) {
            CoreFacade.registerEventWithParams(etiqueta, map)
        }
    }

}
