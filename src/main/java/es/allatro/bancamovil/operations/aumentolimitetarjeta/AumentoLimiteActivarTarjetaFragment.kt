/*
 * Shows the card activation step of the limit increase flow and passes the user's choice back to
 * the hosting activity. The host is stored as listener in onAttach, which fails unless it
 * implements OnActivarTarjetaListener. Each onResume then logs the screen event and binds the
 * continue button to that listener and the close button to back navigation.
 */
package es.allatro.bancamovil.operations.aumentolimitetarjeta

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
import es.allatro.bancamovil.R as AppR

class AumentoLimiteActivarTarjetaFragment : Fragment() {

    // The listener interface
    interface OnActivarTarjetaListener {
        fun onActivarTarjetaClick()
    }

    var listener: OnActivarTarjetaListener? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_aumento_limite_credito_activar_tarjeta, container, false)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logEvent("ScrAmpliarLimiteActivarTarjeta")
        // Buttons are rebound on every resume, after onCreateView has built the view. If no
        // listener is set, a tap does nothing.
        view!!.findViewById<TextView>(AppR.id.botonContinuar).setOnClickListener { listener?.onActivarTarjetaClick() }
        view!!.findViewById<ImageView>(AppR.id.botonCerrar).setOnClickListener { activity?.onBackPressed() }
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)

        // A host that lacks the interface fails this cast, and the exception is rethrown with the
        // host in its message.
        try {
            // Check if the parent activity implements the listener
            listener = activity as OnActivarTarjetaListener?
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity tiene que implementar OnAumentoLimiteCreditoActivarTarjetaListener")
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
