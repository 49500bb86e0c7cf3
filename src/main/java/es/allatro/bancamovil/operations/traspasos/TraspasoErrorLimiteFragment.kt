/*
 * Displays a card-limit error screen and passes its three button taps to the host through a
 * listener interface. onAttach casts the host context to that interface, so the listener is set
 * before onStart binds the click handlers. A host that does not implement it fails at attach, and
 * each resume logs an analytics screen event.
 */
package es.allatro.bancamovil.operations.traspasos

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

class TraspasoErrorLimiteFragment: Fragment() {

    /**
     * Assigned only in onAttach; because it is lateinit, reading it earlier throws.
     */
    lateinit var listener: TraspasoErrorLimiteListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_applazame_error_limite_tarjeta, container, false)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so returning to this screen logs the event again.
        AnalyticsHelper.logEvent("ScrDineroExpresLimiteTarjeta")
    }

    override fun onStart() {
        super.onStart()

        // Handlers are rebound on every start, and each call replaces the previous listener rather
        // than adding another.
        requireView().findViewById<ImageView>(R.id.botonCerrar).setOnClickListener {
            listener.onCloseClicked()
        }

        requireView().findViewById<TextView>(R.id.botonCambiarTarjeta).setOnClickListener {
            listener.onChangeCardClicked()
        }

        requireView().findViewById<AutofitTextView>(R.id.botonEntendido).setOnClickListener {
            listener.onUnderstoodClicked()
        }

    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            listener = activity as TraspasoErrorLimiteListener
        } catch (e: ClassCastException) {
            // Rethrows with a message naming the context that lacks the interface.
            throw ClassCastException("$activity tiene que implementar TraspasoErrorLimiteListener")
        }
    }

    interface TraspasoErrorLimiteListener {
        fun onCloseClicked()
        fun onChangeCardClicked()
        fun onUnderstoodClicked()
    }
}
