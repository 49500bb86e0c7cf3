/*
 * Shows the two insurance choices for a card limit increase and reports the user's pick back to
 * the host activity. onAttach must run first, because it binds the host as listener. On each
 * resume, onResume pulls the init response from that listener, fills both option texts from it and
 * wires every tap back to the listener as a true or false choice. A separate info link opens an
 * external URL taken from the same response.
 */
package es.allatro.bancamovil.operations.aumentolimitetarjeta

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.elroro.utils.UiUtils
import es.caixagalicia.activamovil.R
import es.allatro.bancamovil.AnalyticsHelper
import es.allatro.bancamovil.vo.AmpliarLimiteTarjetaInitResponseVO

class AumentoLimiteFragment_SeleccionSeguro : Fragment() {
    /**
     * Assigned in onAttach; every use is a safe call, so taps do nothing if it is still null.
     */
    var listener: OnAumentoLimiteCreditoSeleccionSeguroListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_aumento_limite_credito_seleccion_seguro, container, false)
    }

    override fun onResume() {
        super.onResume()

        AnalyticsHelper.logEvent("ScrAmpliarLimiteSeleccionSeguro")

        // Re-read on every resume, so the texts follow what the host returns at that moment; it
        // may be null, and every later access is null-safe.
        val ampliarLimite = listener?.getAmpliarLimiteTarjetaInit()

        requireView().findViewById<TextView>(R.id.tv_texto_con_seguro).text = UiUtils.fromHtml(ampliarLimite?.datosSeguro?.descLandingConSeguro)
        // The card and its button both send true, so a tap anywhere on the "with insurance" option
        // selects it; the "without" pair below sends false the same way.
        requireView().findViewById<CardView>(R.id.cv_con_seguro).setOnClickListener {
            listener?.OnSeleccionSeguroClickListener(true)
        }

        requireView().findViewById<TextView>(R.id.tv_boton_con_seguro).setOnClickListener {
            listener?.OnSeleccionSeguroClickListener(true)
        }

        requireView().findViewById<TextView>(R.id.tv_texto_sin_seguro).text = UiUtils.fromHtml(ampliarLimite?.datosSeguro?.descLandingSinSeguro)
        requireView().findViewById<CardView>(R.id.cv_sin_seguro).setOnClickListener {
            listener?.OnSeleccionSeguroClickListener(false)
        }

        requireView().findViewById<TextView>(R.id.tv_boton_sin_seguro).setOnClickListener {
            listener?.OnSeleccionSeguroClickListener(false)
        }

        requireView().findViewById<TextView>(R.id.tv_info_aumento_de_limite_credito).setOnClickListener {
            AnalyticsHelper.logEvent("AccAmpliarLimiteTarjetaEnlaceInfoLimite")
            // With a null or empty URL the tap only logs the analytics event and opens nothing.
            if (!ampliarLimite?.urlMasInfoTdc.isNullOrEmpty()) {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(ampliarLimite?.urlMasInfoTdc))
                // Only open the link if some app can handle it
                activity?.let {
                    if (browserIntent.resolveActivity(it.packageManager) != null) it.startActivity(browserIntent)
                }
            }
        }
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            // A host that does not implement the interface makes attach fail with a
            // ClassCastException naming that activity.
            listener = activity as OnAumentoLimiteCreditoSeleccionSeguroListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " tiene que implementar OnAumentoLimiteCreditoSeleccionSeguroListener")

        }
    }


    interface OnAumentoLimiteCreditoSeleccionSeguroListener {
        fun OnSeleccionSeguroClickListener(seleccion: Boolean)
        fun getAmpliarLimiteTarjetaInit(): AmpliarLimiteTarjetaInitResponseVO?
    }
}
