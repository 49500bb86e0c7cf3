/*
 * Shows the generic-error screen and sends the retry button press to the host activity. The host
 * is required in onAttach to implement OnAumentoLimiteCreditoErrorGenericoListener, and it decides
 * what retrying means. Unlike the business-error screen, this one logs no analytics event.
 */
package es.allatro.bancamovil.operations.aumentolimitetarjeta

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import es.caixagalicia.activamovil.R
import kotlinx.android.synthetic.main.fragment_aumento_limite_credito_error_generico.*

/**
 * Pantalla de error genérico.
 */
class AumentoLimiteFragment_ErrorGenerico : Fragment() {

    var listener: OnAumentoLimiteCreditoErrorGenericoListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_aumento_limite_credito_error_generico, container, false)
    }

    override fun onResume() {
        super.onResume()

        // Set on each resume, and if listener is null the press is ignored.
        botonIntentar.setOnClickListener {
            listener?.OnReintentarClickListener()
        }
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            // If the host does not implement the interface, a ClassCastException naming the
            // activity is thrown.
            listener = activity as OnAumentoLimiteCreditoErrorGenericoListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " tiene que implementar OnAumentoLimiteCreditoErrorGenericoListener")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface OnAumentoLimiteCreditoErrorGenericoListener {
        fun OnReintentarClickListener()
    }
}
