/*
 * Shows the closing screen of the pending-signatures flow, built from the result that the host
 * activity returns. onAttach stores the host as the listener and fails at once if it does not
 * implement OnDetalleFirmasPendientesFinListener. onCreateView binds the views. Each onResume logs
 * the screen event, fills the title, description and notice from getResultadoFirmar(), hides the
 * sections that have nothing to show, and slides both sections up from the bottom. The continue
 * button clears the integration's ecorrespondencia and asks DetalleFirmasPendientesActivity for
 * its previous step, so the host must be that activity type.
 */
package com.zenrivan.detallefirmaspendientes

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.zenrivan.BuzonIntegrationProvider
import com.zenrivan.R
import app.documents.DeferredSigningResult
import com.elroro.CoreFacade
import util.Constants

class DetalleFirmasPendientesFragment_Fin : Fragment() {

    /**
     * Set in onAttach, which runs before onResume, so by the time onResume reads it the listener
     * points to the host activity.
     */
    internal var listener: OnDetalleFirmasPendientesFinListener? = null

    /**
     * The lateinit views are bound in onCreateView; reading them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var botoneraContinuar: ConstraintLayout
    lateinit var seccionDescripcion: RelativeLayout
    lateinit var seccionContrato: RelativeLayout
    lateinit var txtDescripcion: TextView
    lateinit var txtTitulo: TextView
    lateinit var txtInfoContrato: TextView

    override
    fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_detallefirmaspendientes_final, container, false)

        txtTitulo = view.findViewById(R.id.tv_titulo)
        botoneraContinuar = view.findViewById(R.id.botoneraContinuar)
        seccionDescripcion = view.findViewById(R.id.rl_descripcion)
        txtDescripcion = view.findViewById(R.id.tv_descripcion)
        txtInfoContrato = view.findViewById(R.id.tv_contrato_info_texto)
        seccionContrato = view.findViewById(R.id.rl_contrato)

        return view
    }

    override
    fun onResume() {
        super.onResume()
        CoreFacade.registerEvent(Constants.screenFinSolicitudFirma)

        val animationFromBottomToUpDescripcion = AnimationUtils.loadAnimation(activity, R.anim.frombottomtoup)
        val animationFromBottomToUpContrato: Animation = AnimationUtils.loadAnimation(activity, R.anim.frombottomtoup)
        // With a 200 ms offset, the contract section rises just after the description section.
        animationFromBottomToUpContrato.startOffset = 200L

        // Fetched again on every resume, so the screen reflects whatever result the activity holds
        // at that moment.
        val resultado = listener?.getResultadoFirmar()

        if (resultado != null) {
            txtTitulo.text = resultado.txtTitulo
            txtDescripcion.text = resultado.txtDescripcion
            txtInfoContrato.text = resultado.txtAviso

            // isBlank treats whitespace-only text such as "  " as empty. Sections are only ever
            // set to GONE here, never made visible again.
            if (resultado.txtDescripcion.isBlank()) seccionDescripcion.visibility = View.GONE
            if (resultado.txtAviso.isBlank()) seccionContrato.visibility = View.GONE

        } else {
            // With no result, both sections are hidden and the title keeps its text from the
            // layout.
            seccionDescripcion.visibility = View.GONE
            seccionContrato.visibility = View.GONE
        }

        seccionDescripcion.startAnimation(animationFromBottomToUpDescripcion)
        seccionContrato.startAnimation(animationFromBottomToUpContrato)

        botoneraContinuar.setOnClickListener{
            // The cast throws ClassCastException if the host is any other activity type.
            BuzonIntegrationProvider.getIntegration().ecorrespondencia = null
            (activity as DetalleFirmasPendientesActivity).showPreviousStep()
        }
    }

    override
    fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            listener = activity as OnDetalleFirmasPendientesFinListener
        } catch (castException: ClassCastException) {
            // Rethrows with a message naming the offending host, so a wrong host fails at attach
            // time rather than later.
            throw ClassCastException(activity.toString() + " tiene que implementar OnDetalleFirmasPendientesFinListener")
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface OnDetalleFirmasPendientesFinListener {
        fun getResultadoFirmar(): DeferredSigningResult?
    }

}
