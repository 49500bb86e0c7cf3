/*
 * Shows a card-limit error screen and forwards its close, change-card and got-it buttons to a
 * listener that the host activity must implement. onAttach takes the listener from the host, and
 * onStart then wires the three clicks to it. Every resume sends a screen event to analytics.
 */
package es.allatro.bancamovil.operations.applazameencuenta

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import es.caixagalicia.activamovil.R

import es.allatro.bancamovil.AnalyticsHelper

import me.grantland.widget.AutofitTextView

class ApplazameErrorLimiteFragment : Fragment() {

    interface ApplazameErrorLimiteListener {
        fun onCloseRequested()
        fun onChangeCardRequested()
        fun onGotItRequested()
    }

    /**
     * Set from the host context in onAttach. It is lateinit, so using it earlier throws.
     */
    lateinit var listener: ApplazameErrorLimiteListener

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Not attached here, because the fragment manager adds the view to container.
        return inflater.inflate(R.layout.fragment_applazame_error_limite_tarjeta, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Logged on each resume, not only once, when the fragment is first created.
        AnalyticsHelper.logEvent("ScrApplazameLimiteTarjeta");
    }

    override fun onStart() {
        super.onStart()
        // onStart runs after the view exists, so requireView succeeds. The handlers are set again
        // on each restart.
        requireView().findViewById<ImageView>(R.id.botonCerrar).setOnClickListener {
            listener.onCloseRequested()
        }
        requireView().findViewById<TextView>(R.id.botonCambiarTarjeta).setOnClickListener {
            listener.onChangeCardRequested()
        }
        requireView().findViewById<AutofitTextView>(R.id.botonEntendido).setOnClickListener {
            listener.onGotItRequested()
        }
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            // If the cast fails, it is rethrown below as a ClassCastException whose message names
            // the host.
            listener = activity as ApplazameErrorLimiteListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity tiene que implementar ApplazameErrorLimiteListener")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
