/*
 * Shows a single continue button and hands control back to the hosting Activity through
 * ZalbeTecEnEstudioListener. onAttach binds the Activity, and onCreateView finds the button.
 * onResume first asks the listener for its flow name to choose which screen event to register,
 * then wires the button to onContinue.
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

class ZalbeTecEnEstudioFragment : Fragment() {

    lateinit var listener: ZalbeTecEnEstudioListener

    lateinit var continueButton: TextView

    interface ZalbeTecEnEstudioListener {

        fun onContinue()

        fun getFlow() : String
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_zalbetec_en_estudio, container, false)
        continueButton = rootView.findViewById(R.id.boton_continuar)
        return rootView
    }

    override fun onResume() {
        super.onResume()

        // The comparison is exact, so only "CONTRATACION_TARIFA_PLANA" selects the Contratar event
        // and every other flow value selects the Editar event.
        if (listener.getFlow() == "CONTRATACION_TARIFA_PLANA") CoreFacade.registerEvent("ScrContratarZalbeTecFinEnEstudio") else CoreFacade.registerEvent("ScrEditarZalbeTecFinEnEstudio")

        // Re-set on each resume, which replaces rather than stacks the click listener.
        continueButton.setOnClickListener { listener.onContinue() }
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)

        try {
            // The listener must be set here, because onResume calls getFlow on it with no null
            // check.
            listener = activity as ZalbeTecEnEstudioListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity tiene que implementar OnEnEstudioZalbeTecListener")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
