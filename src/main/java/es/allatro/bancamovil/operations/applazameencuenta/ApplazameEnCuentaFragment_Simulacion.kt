/*
 * Fills the wizard's first screen from its host activity: the data object, the commission and the
 * card switch all come through the listener set in onAttach, which fails at once when the activity
 * does not implement it. Each onStart redraws the amount and months, wires the buttons and asks
 * for the commission again. Switching the card on runs onStart once more, so the screen is redrawn
 * from the object. Replies are written only while the fragment is still added.
 */
package es.allatro.bancamovil.operations.applazameencuenta

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import es.caixagalicia.activamovil.R
import es.allatro.bancamovil.vo.ApplazameEnCuentaVO
import es.allatro.bancamovil.vo.TransferFeeVO

/**
 * First step of the Applazame wizard: shows the amount, the months and the commission the bank
 * quotes, and lets the customer switch the card on and hire the deferral.
 */
class ApplazameEnCuentaFragment_Simulacion : Fragment() {

    interface ApplazameSimulacionListener {
        fun getObjetoParseado(): ApplazameEnCuentaVO
        fun calcularComision(callback: CalculoComisionApplazameCallBack)
        fun encenderTarjeta(callback: CambioEstadoTarjetaApplazameCallback)
        fun contratarApplazame()
        fun showOperationDetails()
    }

    interface CalculoComisionApplazameCallBack {
        fun onCommissionCalculated(comision: TransferFeeVO)
    }

    interface CambioEstadoTarjetaApplazameCallback {
        fun onCardStateChanged()
    }

    lateinit var listener: ApplazameSimulacionListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_applazame_simulacion, container, false)
    }

    override fun onStart() {
        super.onStart()
        val vo = listener.getObjetoParseado()
        val view = requireView()
        view.findViewById<TextView>(R.id.applazameImporte).text = vo.getFormatImporte()
        view.findViewById<TextView>(R.id.applazameMeses).text = getString(R.string.traspasos_dinero_express_meses, vo.meses)
        view.findViewById<View>(R.id.applazameDetalle).setOnClickListener { listener.showOperationDetails() }
        view.findViewById<View>(R.id.applazameContratar).setOnClickListener { listener.contratarApplazame() }
        val encender = view.findViewById<View>(R.id.applazameEncender)
        val tarjeta = vo.getTarjetaVO()
        // The switch only shows for a card that can be switched off and is off now.
        encender.visibility = if (tarjeta != null && tarjeta.isApagable && !tarjeta.isEncendida) View.VISIBLE else View.GONE
        encender.setOnClickListener {
            listener.encenderTarjeta(object : CambioEstadoTarjetaApplazameCallback {
                override fun onCardStateChanged() {
                    // Re-running onStart reads the card state again and, because it calls
                    // calcularComision again, also asks for a fresh commission.
                    if (isAdded) onStart()
                }
            })
        }
        listener.calcularComision(object : CalculoComisionApplazameCallBack {
            override fun onCommissionCalculated(comision: TransferFeeVO) {
                // The reply can arrive after the fragment has left its activity, when requireView
                // would throw; isAdded skips the write in that case.
                if (isAdded) {
                    requireView().findViewById<TextView>(R.id.applazameComision).text = comision.amount + " " + comision.currency
                }
            }
        })
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            // onAttach runs before onCreateView and onStart, so the lateinit listener is set
            // before any use. An activity of the wrong type fails here with a message naming it.
            listener = activity as ApplazameSimulacionListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity tiene que implementar ApplazameSimulacionListener")
        }
    }
}
