/*
 * Shows the business-error screen of the limit increase, logs an analytics event each time it
 * resumes, and sends its one button press to the host activity. The host is cast to
 * OnAumentoLimiteCreditoErrorListener in onAttach, and that cast must succeed for the fragment to
 * attach.
 */
package es.allatro.bancamovil.operations.aumentolimitetarjeta

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import es.caixagalicia.activamovil.R
import es.allatro.bancamovil.AnalyticsHelper
import kotlinx.android.synthetic.main.fragment_aumento_limite_credito_error.*

/**
 * Pantalla de error de negocio en la ampliación de límite.
 */
class AumentoLimiteFragment_Error : Fragment() {

    var listener: OnAumentoLimiteCreditoErrorListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_aumento_limite_credito_error, container, false)
    }

    override fun onResume() {
        super.onResume()

        AnalyticsHelper.logEvent("ScrAmpliarLimiteErrorNegocio")

        // Registered in onResume, so the handler is set again after each resume, and it does
        // nothing while the listener is null.
        botonEntendido.setOnClickListener {
            listener?.OnLlamameClickListener()
        }
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            listener = activity as OnAumentoLimiteCreditoErrorListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " tiene que implementar OnAumentoLimiteCreditoInicioListener")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface OnAumentoLimiteCreditoErrorListener {
        fun OnLlamameClickListener()
    }
}
