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

/**
 * Last step of the Applazame wizard: the deferral is set up and the customer goes on to the
 * transfer that moves the money from the card to the account.
 */
class ApplazameEnCuentaFragment_Final : Fragment() {

    interface ApplazameFinalListener {
        fun getObjetoParseado(): ApplazameEnCuentaVO
        fun saltarATraspaso()
    }

    lateinit var listener: ApplazameFinalListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_applazame_final, container, false)
    }

    override fun onStart() {
        super.onStart()
        requireView().findViewById<TextView>(R.id.applazameImporte).text = listener.getObjetoParseado().getFormatImporte()
        requireView().findViewById<View>(R.id.applazameContratar).setOnClickListener { listener.saltarATraspaso() }
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            listener = activity as ApplazameFinalListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity tiene que implementar ApplazameFinalListener")
        }
    }
}
