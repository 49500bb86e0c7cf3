/*
 * Final screen of the beneficiaries flow: two buttons hand control back to the host activity, one
 * to share the notice and one to close through pulsadoNext. The host must implement
 * BeneficiariosNotificacionListener; onAttach casts it and throws a ClassCastException naming the
 * host otherwise.
 */
package com.lanvoto.segurosonoff.beneficiarios

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.elroro.CoreFacade
import com.lanvoto.R

/** Last step after saving the beneficiaries: offers to share the bank's notice with them. */
class BeneficiariosNotificacionFragment : Fragment() {

    lateinit var listener: BeneficiariosNotificacionListener

    interface BeneficiariosNotificacionListener {
        fun enviarNotificacion()
        fun pulsadoNext()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_beneficiarios_notificacion, container, false)
    }

    override fun onResume() {
        super.onResume()
        // The screen view is recorded, and both buttons are bound again, on every resume.
        CoreFacade.registerEvent("ScrOnOffBeneficiariosNotificar")
        requireView().findViewById<TextView>(R.id.botonCompartir).setOnClickListener { listener.enviarNotificacion() }
        requireView().findViewById<TextView>(R.id.botonCerrar).setOnClickListener { listener.pulsadoNext() }
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            listener = activity as BeneficiariosNotificacionListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " tiene que implementar BeneficiariosNotificacionListener")
        }
    }
}
