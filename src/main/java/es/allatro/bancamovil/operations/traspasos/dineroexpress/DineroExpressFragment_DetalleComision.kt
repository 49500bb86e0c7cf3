/*
 * Shows the fee detail for a DineroExpress transfer, with the data supplied by the host activity
 * through a listener interface. onAttach casts the host to that interface, and onCreateView binds
 * the four text views. On each resume, the screen is logged and the title is filled from the
 * host's month count. actualizarComisiones then fills the percentage and fee texts, and finally
 * actualizarFechaPrimeraCuota sets the detail text. Nothing is cached: every update reads the
 * host's current values, and the view fields must be bound before onResume writes to them.
 */
package es.allatro.bancamovil.operations.traspasos.dineroexpress

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.controller.SessionController
import es.caixagalicia.activamovil.R
import es.allatro.bancamovil.AnalyticsHelper
import es.allatro.bancamovil.vo.TransferFeeVO

class DineroExpressFragment_DetalleComision : Fragment() {
    /**
     * The host supplies the fee result, which may be null, and the number of months shown in the
     * title.
     */
    interface OnDineroExpressDetalleComisionListener {
        fun getComisionResultVO(): TransferFeeVO?
        fun getMesesFormaDePago(): Int
    }


    /**
     * Assigned in onAttach and read on every update, so the texts reflect whatever the host
     * returns at call time.
     */
    internal var listener: OnDineroExpressDetalleComisionListener? = null //Listener del activity host

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(R.layout.fragment_dineroexpress_detalle_comision, container, false)

        // The lateinit fields are assigned here; onResume and the update methods would throw
        // UninitializedPropertyAccessException if they ran before this.
        tvTituloPorcentaje = rootView.findViewById(R.id.tv_titulo_porcentaje)
        tvTextoPorcentaje = rootView.findViewById(R.id.tv_texto_porcentaje)
        tvTextoComision = rootView.findViewById(R.id.tv_texto_comision)
        tvDetalleComision = rootView.findViewById(R.id.tv_detalle_comision)

        return rootView
    }

    override fun onResume() {
        super.onResume()

        //Analytics
        AnalyticsHelper.logEvent("ScrDineroExpresComision")

        //Ponemos el título del porcentaje
        tvTituloPorcentaje.text = getString(R.string.dinero_express_porcentaje_cuotas_detalle_comision, listener?.getMesesFormaDePago().toString())

        // This runs on every resume, so returning to the screen re-reads the host's fee data.
        actualizarComisiones()

    }

    /**
     * The returned fee is shown only when the percent, amount and currency are all non-null. For
     * example, a percent of 1.5 reads "1.5 %", and an amount of 3.00 with currency EUR reads "3.00
     * EUR".
     */
    fun actualizarComisiones() {
        val comision = listener?.getComisionResultVO()
        // A non-null commissionPercent also proves comision is non-null, which lets the later
        // fields be read without safe calls.
        if(comision?.commissionPercent!=null &&
                comision.amount!=null &&
                comision.currency!=null){
            tvTextoPorcentaje.text = "${comision.commissionPercent} %"
            tvTextoComision.text = "${comision.amount} ${comision.currency}"
            actualizarFechaPrimeraCuota()
        }else{
            //Se pone la comisión de los parámetros de configuración
            tvTextoPorcentaje.text = ""
            // The fallback comes from the session settings and replaces the whole fee text, while
            // the percentage text is left blank.
            tvTextoComision.text = SessionController.getInstance().settings.comisionTraspasoTarjeta
            // The date text is set in both branches, so it does not depend on whether the fee is
            // complete.
            actualizarFechaPrimeraCuota()
        }
    }

    fun actualizarFechaPrimeraCuota() {
        // The fee is fetched again from the listener rather than passed in, so this method can
        // also be called on its own.
        val fechaPrimeraCuota = listener?.getComisionResultVO()?.firstInstallmentDate
        // A null or empty value selects the text without a date. Any other value is formatted
        // into the detailed text.
        if(!fechaPrimeraCuota.isNullOrEmpty()){

            tvDetalleComision.text = getString(R.string.dinero_express_comision_texto_detalle, fechaPrimeraCuota)
        }else{
            tvDetalleComision.text = getString(R.string.dinero_express_comision_texto_detalle_sin_fecha)
        }
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        // Aquí nos aseguramos que la actividad que hostea este fragment implementa
        // OnDineroExpressDetalleComisionListener
        try {
            // A failed cast is rethrown with the host's toString, so attaching to any other host
            // fails at attach time.
            listener = activity as OnDineroExpressDetalleComisionListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString()
                    + " tiene que implementar OnDineroExpressFormaDePagoListener")
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    //VARS
    lateinit var tvTituloPorcentaje: TextView
    lateinit var tvTextoPorcentaje: TextView
    lateinit var tvTextoComision: TextView
    lateinit var tvDetalleComision: TextView


}// Required empty public constructor
