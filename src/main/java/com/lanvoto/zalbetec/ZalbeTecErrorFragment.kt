/*
 * Error screen whose host activity, cast in onAttach, gives the current flow name and handles
 * closing. onResume logs a screen event chosen by that flow and wires the continue button to
 * onCloseRequested.
 */
package com.lanvoto.zalbetec

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.elroro.CoreFacade
import com.lanvoto.R

/** Shown when a flat rate request fails; "back" returns to the step that failed. */
class ZalbeTecErrorFragment : Fragment() {

    lateinit var listener: OnErrorZalbeTecListener

    interface OnErrorZalbeTecListener {
        fun onCloseRequested()
        fun getFlow(): String
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_zalbetec_error, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Only the exact name "CONTRATACION_TARIFA_PLANA" logs the contract error event. Any other
        // flow name logs the edit error event.
        CoreFacade.registerEvent(if (listener.getFlow() == "CONTRATACION_TARIFA_PLANA") "ScrContratarZalbeTecError" else "ScrEditarZalbeTecError")
        requireView().findViewById<TextView>(R.id.boton_continuar).setOnClickListener { listener.onCloseRequested() }
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            // A host that lacks the interface fails here with a ClassCastException naming it.
            listener = activity as OnErrorZalbeTecListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity tiene que implementar OnErrorZalbeTecListener")
        }
    }
}
