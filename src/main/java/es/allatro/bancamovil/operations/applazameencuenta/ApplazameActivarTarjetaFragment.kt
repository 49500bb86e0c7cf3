/*
 * Shows a card-review screen whose three buttons (close, change card, got it) are forwarded as
 * callbacks to the host activity. onAttach casts the host to the listener before onStart wires the
 * clicks, so each click finds the listener set. Each resume logs a screen event to analytics.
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

class ApplazameActivarTarjetaFragment : Fragment() {
    interface ApplazameActivarTarjetaListener {
        fun onCloseRequested()
        fun onChangeCardRequested()
        fun onGotItRequested2()
    }

    /**
     * Assigned only in onAttach. Reading it before attach throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: ApplazameActivarTarjetaListener

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
            R.layout.fragment_applazame_activar_tarjeta,
            container,
            false
        )
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this screen logs the event again.
        AnalyticsHelper.logEvent("ScrApplazameRevisarTarjeta");
    }

    override fun onStart() {
        super.onStart()
        // Wired in onStart, after onCreateView, so requireView returns the inflated layout. Each
        // start sets a new click listener in place of the old one.
        requireView().findViewById<ImageView>(R.id.botonCerrar)
            .setOnClickListener {
                listener.onCloseRequested()
            }
        requireView().findViewById<TextView>(R.id.botonCambiarTarjeta)
            .setOnClickListener {
                listener.onChangeCardRequested()
            }
        requireView().findViewById<AutofitTextView>(R.id.botonEntendido)
            .setOnClickListener {
                listener.onGotItRequested2()
            }
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            // A host that does not implement the interface fails here, and the exception names
            // that host.
            listener = activity as ApplazameActivarTarjetaListener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                "$activity tiene que implementar ApplazameActivarTarjetaListener"
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
