/*
 * Shows the error screen for the immediate transfer option, with a cost message, an optional phone
 * contact card and two buttons that hand control back to the host. newInstance stores the fee data
 * in the arguments. onAttach restores that data and binds the host activity as listener before any
 * view exists. onResume then calls loadData, which needs both. The contact card is driven by the
 * session settings: it is hidden when no phone number is set, and the schedule row is hidden when
 * no schedule is set.
 */
package es.allatro.bancamovil.operations.transferencias

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import me.grantland.widget.AutofitTextView
import com.elroro.utils.UiUtils
import app.controller.SessionController
import es.caixagalicia.activamovil.R
import es.allatro.bancamovil.vo.TransferFeeVO

/**
 * [TransferenciasFragment_ErrorInmediata] que se muestra en caso de error al seleccionar la modalidad inmediata.
 * Contiene la información sobre la comisión y los datos de contacto telefónico.
 */
class TransferenciasFragment_ErrorInmediata : Fragment() {

    /**
     * Bound in onAttach; the button handlers in loadData depend on it.
     */
    lateinit var listener: TransferenciasErrorInmediataListener
    /**
     * Set only from the "TRASPASO" argument, so the fragment must be built through newInstance
     * before loadData reads immediateCost.
     */
    lateinit var transferFee: TransferFeeVO

    companion object {
        @JvmStatic
        fun newInstance(datos: TransferFeeVO): TransferenciasFragment_ErrorInmediata {
            val newFragment = TransferenciasFragment_ErrorInmediata()
            val bundle = Bundle()
            // This key must match the one read back in onAttach.
            bundle.putSerializable("TRASPASO", datos)

            newFragment.arguments = bundle

            return newFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_transferencias_error_inmediata, container, false)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the texts and visibilities are rebuilt from the current
        // settings each time the screen returns.
        loadData()
    }

    fun loadData() {
        // immediateCost fills the string resource's format argument, and the result is then
        // rendered as HTML.
        requireView().findViewById<TextView>(R.id.texto).text = UiUtils.fromHtml(getString(R.string.transferencias_inmeditas_error_negocio, transferFee.immediateCost))

        // A null or empty phone hides the whole card, including the schedule inside it.
        if (SessionController.getInstance().settings.bancaTelefonicaTelefono.isNullOrEmpty()) {
            requireView().findViewById<CardView>(R.id.cv_datos_contacto_telefonico).visibility = View.GONE
        } else {
            requireView().findViewById<CardView>(R.id.cv_datos_contacto_telefonico).visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.texto_telefono).text = SessionController.getInstance().settings.bancaTelefonicaTelefono
            requireView().findViewById<TextView>(R.id.texto_telefono).setOnClickListener {
                val intent = Intent(Intent.ACTION_DIAL)
                // The dial URI uses the phone text shown at tap time; ACTION_DIAL only opens the
                // dialer and does not place the call.
                intent.data = Uri.parse("tel:${requireView().findViewById<TextView>(R.id.texto_telefono).text}")
                startActivity(intent)
            }

            // The schedule text and its info icon are always shown or hidden together.
            if (SessionController.getInstance().settings.bancaTelefonicaHorario.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.texto_horario).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.iv_info_horario).visibility = View.GONE

            } else {
                requireView().findViewById<TextView>(R.id.texto_horario).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_info_horario).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.texto_horario).text = SessionController.getInstance().settings.bancaTelefonicaHorario
            }
        }

        requireView().findViewById<ImageView>(R.id.botonCerrar).setOnClickListener { listener.pulsadoPrevious() }
        requireView().findViewById<AutofitTextView>(R.id.botonEntendido).setOnClickListener { listener.pulsadoContinuarErrorInmediata() }
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)

        //Recuperación de argumentos
        arguments?.let {
            // If the argument is missing, transferFee stays uninitialized.
            it.getSerializable("TRASPASO")?.let {
                transferFee = it as TransferFeeVO
            }
        }

        try {
            listener = activity as TransferenciasErrorInmediataListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " tiene que implementar TraspasoErrorLimiteListener")
        }
    }

    interface TransferenciasErrorInmediataListener {
        fun pulsadoContinuarErrorInmediata()
        fun pulsadoPrevious()
    }
}
