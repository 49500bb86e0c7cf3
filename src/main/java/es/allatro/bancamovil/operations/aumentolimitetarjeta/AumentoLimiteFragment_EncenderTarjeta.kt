/*
 * Shows the credit-limit card-activation screen, where a switch or the continue button asks the
 * host activity to turn the card on. The host, which must implement
 * OnAumentoLimiteCreditoEncenderTarjetaListener, is captured in onAttach, and the click handlers
 * are wired in onResume. The request passes an OnResultadoEncenderListener callback. On OK it
 * redraws the screen as switched on, and from then on the continue button finishes the flow. On KO
 * it unchecks the switch so the user can try again.
 */
package es.allatro.bancamovil.operations.aumentolimitetarjeta

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import es.caixagalicia.activamovil.R
import es.allatro.bancamovil.AnalyticsHelper
import kotlinx.android.synthetic.main.fragment_aumento_limite_credito_encender_tarjeta.*

/**
 * Fragmento para encender la tarjeta.
 */
class AumentoLimiteFragment_EncenderTarjeta : Fragment() {

    // Holds the host activity once onAttach has run, and stays null before that.
    var listener: OnAumentoLimiteCreditoEncenderTarjetaListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_aumento_limite_credito_encender_tarjeta, container, false)
    }

    override fun onResume() {
        super.onResume()

        AnalyticsHelper.logEvent("ScrAmpliarLimiteEncenderTarjeta")

        // Only switching on sends a request; switching off does nothing. The handlers are set
        // again on every resume.
        sw_tarjeta.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                encenderTarjeta()
            }
        }

        botonContinuar.setOnClickListener {
            // The continue button has two jobs: while the switch is off it sends the switch-on
            // request, and once the switch is on it tells the host to finish.
            if (!sw_tarjeta.isChecked) {
                encenderTarjeta()
            } else {

                listener?.OnFinalizarClickListener()
            }
        }

        botonCerrar.setOnClickListener {
            activity?.onBackPressed()
        }
    }

    fun encenderTarjeta() {

        // The result comes back only through this callback. If the listener is null, no request is
        // made and the UI keeps whatever state the user left it in.
        this.listener?.OnEncenderClickListener(object : OnResultadoEncenderListener {

            override fun OnResultadoOK() {
                iv_tarjeta.setImageResource(R.drawable.bg_card_on)

                // The change listener must be removed before checking the switch. Otherwise, when
                // OK comes from a button press on an unchecked switch, setting it to true would
                // fire encenderTarjeta a second time.
                sw_tarjeta.setOnCheckedChangeListener(null)
                sw_tarjeta.isChecked = true
                sw_tarjeta.isClickable = false

                tv_titulo.text = getString(R.string.aumento_limite_encender_tarjeta_titulo_encendida)

                tv_estado_tarjeta.text = getString(R.string.aumento_limite_encender_tarjeta_titulo_estado_encendida)

                tv_info.text = getString(R.string.aumento_limite_encender_tarjeta_texto_encendida)

                botonContinuar.text = getString(R.string.aumento_limite_final_texto_boton)

                // The context can be null if the callback arrives after the fragment has detached,
                // so the tint is skipped in that case.
                if (context != null) {
                    botonCerrar.setColorFilter(
                        ContextCompat.getColor(
                            context!!,
                            R.color.braroto_black
                        ), PorterDuff.Mode.MULTIPLY)
                }
            }

            override fun OnResultadoKO() {
                // Unchecking the switch here fires the change listener with false, which sends no
                // new request.
                sw_tarjeta.isChecked = false
            }
        })
    }
    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            // The host activity must implement the listener interface, otherwise attaching fails
            // with a ClassCastException.
            listener = activity as OnAumentoLimiteCreditoEncenderTarjetaListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " tiene que implementar OnAumentoLimiteCreditoEncenderTarjetaListener")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface OnAumentoLimiteCreditoEncenderTarjetaListener {
        fun OnEncenderClickListener(resultadoListener: OnResultadoEncenderListener)
        fun OnFinalizarClickListener()
    }

    interface OnResultadoEncenderListener {
        fun OnResultadoOK()
        fun OnResultadoKO()
    }
}
