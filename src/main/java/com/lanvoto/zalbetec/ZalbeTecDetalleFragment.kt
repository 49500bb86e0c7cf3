/*
 * Shows the first flat rate in the insurance integration's position: its formatted next premium,
 * its status and a clickable list of its insurances. The hosting activity must implement
 * OnDetalleZalbeTecListener. onAttach casts the activity to it, and onResume, which rebinds the
 * views on every resume, sends the remove and status clicks through it.
 */
package com.lanvoto.zalbetec

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elroro.CoreFacade
import com.lanvoto.R
import com.lanvoto.SegurosIntegrationHolder
import insurance.vo.FlatRate
import seguros.adapter.SeguroClickAdapter

/**
 * Detail of the customer's flat rate (first step of the DETALLE flow): its next fee, state and
 * the insurances it holds; "remove" leads to the help for taking an insurance out of it.
 */
class ZalbeTecDetalleFragment : Fragment() {

    lateinit var listener: OnDetalleZalbeTecListener

    interface OnDetalleZalbeTecListener {
        fun pulsadoEliminar(nucSeguro: String)
        fun getNucSeguro(): String
        fun onEnEstudioCerrarListener()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_zalbetec_detalle, container, false)
    }

    override fun onResume() {
        super.onResume()
        CoreFacade.registerEvent("ScrDetalleZalbeTec")
        val flatRates = SegurosIntegrationHolder.getIntegration().posicionSeguros?.flatRates
        val view = requireView()
        // When the position or its flat rates are null or empty, the fee, status and list keep
        // their layout defaults, but the remove button below is still wired.
        if (!flatRates.isNullOrEmpty()) {
            // Only the first flat rate is shown, and any others are ignored.
            val zalbeTec = flatRates[0] as FlatRate
            view.findViewById<TextView>(R.id.tv_cuota).text = zalbeTec.formattedNextPremium
            view.findViewById<TextView>(R.id.tv_estado).text = zalbeTec.status
            val lista = view.findViewById<RecyclerView>(R.id.rv_seguros)
            lista.layoutManager = LinearLayoutManager(activity)
            lista.adapter = SeguroClickAdapter(requireContext(), zalbeTec.allInsurances)
            // The comparison ignores case, so "en_estudio" also makes the status text close the
            // screen. No other status gets a click listener here.
            if (zalbeTec.status.equals("EN_ESTUDIO", ignoreCase = true)) {
                view.findViewById<TextView>(R.id.tv_estado).setOnClickListener { listener.onEnEstudioCerrarListener() }
            }
        }
        // The insurance number comes from the listener when the button is clicked, not when the
        // screen resumes.
        view.findViewById<TextView>(R.id.tv_eliminar).setOnClickListener { listener.pulsadoEliminar(listener.getNucSeguro()) }
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            // If the host does not implement the interface, the cast fails and is rethrown with a
            // message naming the context.
            listener = activity as OnDetalleZalbeTecListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity tiene que implementar OnDetalleZalbeTecListener")
        }
    }
}
