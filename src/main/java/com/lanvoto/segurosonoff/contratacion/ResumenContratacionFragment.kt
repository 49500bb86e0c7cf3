/*
 * Shows the summary step before taking out the insurance, where the user must accept legal
 * documents through switches before continuing. The host activity, cast to the nested listener
 * interface in onAttach, supplies the fee and the simulation on every onResume and receives the
 * continue click. onCreateView only binds views, and onResume fills the fee and the two document
 * lists and sets the switch listeners. Both switch listeners call
 * checkValuesToPlayAnimationLottie, which shares hasZalbeTec with onResume to decide whether one
 * or both switches are required, enabling the button and playing the Lottie animation forward or
 * backward.
 */
package com.lanvoto.segurosonoff.contratacion

import android.animation.Animator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elroro.CoreFacade
import com.lanvoto.R
import com.airbnb.lottie.LottieAnimationView
import seguros.zalbetec.DocumentosAdapter
import insurance.vo.InsuranceBannerOnOff
import insurance.vo.SegurosOnOffSimulacionVO

class ResumenContratacionFragment : Fragment() {

    lateinit var cuota: TextView
    lateinit var cuotaDecimal: TextView
    lateinit var switchZalbeTec: SwitchCompat
    lateinit var switchSeguroOnOff: SwitchCompat
    lateinit var botonContinuar: TextView
    lateinit var rvDocumentosZalbeTec: RecyclerView
    lateinit var rvDocumentosSeguro: RecyclerView
    lateinit var clDocumentosZalbeTec: ConstraintLayout
    lateinit var tvAclaracionLegal : TextView
    lateinit var listener: ResumenContratacionSeguroOnOffListener

    lateinit var animacion: LottieAnimationView

    lateinit var simulacion: SegurosOnOffSimulacionVO
    /**
     * Chooses the acceptance rule: true requires both switches checked, false requires only the
     * insurance switch; onResume sets it from whether the simulation has ZalbeTec documents.
     */
    var hasZalbeTec: Boolean = true

    /**
     * Only inflates and looks up views; all data is applied in onResume so it is refreshed each
     * time the fragment comes back to the foreground.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_detallesegurosonoff_resumen_contratacion, container, false)
        this.cuota = view.findViewById(R.id.tv_cuota)
        this.cuotaDecimal = view.findViewById(R.id.tv_cuota_decimal)
        this.animacion = view.findViewById(R.id.animacion)
        this.switchZalbeTec = view.findViewById(R.id.sw_informacion_legal_zalbetec)
        this.switchSeguroOnOff = view.findViewById(R.id.sw_informacion_legal_seguro)
        this.clDocumentosZalbeTec = view.findViewById(R.id.cl_condiciones_legales_zalbetec)
        this.rvDocumentosZalbeTec = view.findViewById(R.id.rvDocumentos_zalbetec)
        this.rvDocumentosSeguro = view.findViewById(R.id.rvDocumentos_seguro)
        this.tvAclaracionLegal = view.findViewById(R.id.tv_aclaracion_informacion_legal)
        this.botonContinuar = view.findViewById(R.id.tv_boton_continuar)

        return view
    }

    override fun onResume() {
        super.onResume()
        // Registrar tráfico
        CoreFacade.registerEvent("ScrOnOffContratarConfirmar")

        // La animación vuelve al primer fotograma
        this.animacion.setFrame(0)
        // Every resume shows the first frame paused, even when both switches are still checked, so
        // the animation only moves again on the next switch change.
        this.animacion.pauseAnimation()

        // The integer part is always shown as 0; only the decimal part comes from the host's
        // banner data, and a null banner or amount leaves it without a value.
        this.cuota.text = "0"
        this.cuotaDecimal.text = listener.getDatosSeguroOnOff()?.amount?.importeCentimos

        if (listener.getDatosSimulacionSeguroOnOff() != null) {
            // The getter is called a second time here, so the non-null assertion relies on it
            // returning a non-null value again.
            simulacion = listener.getDatosSimulacionSeguroOnOff()!!
        }

        // A null result keeps the simulation from an earlier resume. If none was ever set, the
        // lists are skipped and hasZalbeTec keeps its last value, true by default.
        if (this::simulacion.isInitialized) {

            // The ZalbeTec block and its list appear only when the simulation has ZalbeTec
            // documents; otherwise the block is hidden and only the insurance switch counts.
            if (simulacion.documentosZalbeTec.isNotEmpty()) {
                clDocumentosZalbeTec.visibility = View.VISIBLE

                // Documentos de la Tarifa Plana
                rvDocumentosZalbeTec.setHasFixedSize(true)
                val layoutManagerTP = LinearLayoutManager(activity)
                rvDocumentosZalbeTec.layoutManager = layoutManagerTP
                rvDocumentosZalbeTec.isNestedScrollingEnabled = false

                val adapterTP = DocumentosAdapter(context!!, simulacion.documentosZalbeTec)
                rvDocumentosZalbeTec.adapter = adapterTP
                adapterTP.notifyDataSetChanged()

                hasZalbeTec = true
            } else {
                clDocumentosZalbeTec.visibility = View.GONE
                hasZalbeTec = false
            }

            // Documentos del Seguro
            rvDocumentosSeguro.setHasFixedSize(true)
            val layoutManagerSeguro = LinearLayoutManager(activity)
            rvDocumentosSeguro.layoutManager = layoutManagerSeguro
            rvDocumentosSeguro.isNestedScrollingEnabled = false

            val adapterSeguro = DocumentosAdapter(context!!, simulacion.documentosSeguro)
            rvDocumentosSeguro.adapter = adapterSeguro
            adapterSeguro.notifyDataSetChanged()
        }

        // Mostrar información legal de la tarifa plana
        this.switchZalbeTec.setOnCheckedChangeListener { _, isChecked ->
            rvDocumentosZalbeTec.visibility = if (isChecked) View.GONE else View.VISIBLE
            checkValuesToPlayAnimationLottie()
        }

        // Mostrar información legal del seguro
        this.switchSeguroOnOff.setOnCheckedChangeListener { _, isChecked ->
            rvDocumentosSeguro.visibility = if (isChecked) View.GONE else View.VISIBLE
            // The legal clarification text follows the insurance switch the same way as its
            // document list.
            tvAclaracionLegal.visibility = if (isChecked) View.GONE else View.VISIBLE
            checkValuesToPlayAnimationLottie()
        }

        // Estado inicial del botón Continuar
        botonContinuar.isEnabled = if (hasZalbeTec) {
            (switchSeguroOnOff.isChecked && switchZalbeTec.isChecked)
        } else {
            switchSeguroOnOff.isChecked
        }

        // The click is passed to the host activity; this fragment does not carry out the purchase
        // itself.
        this.botonContinuar.setOnClickListener { listener.onPulsadoContratarSeguroOnOffClickListener() }
    }

    /**
     * Recomputes whether the user may continue after each switch change and animates to match:
     * forward when acceptance is complete, backward when it is withdrawn.
     */
    fun checkValuesToPlayAnimationLottie() {
        val continuarEnabled = if (hasZalbeTec) {
            (switchSeguroOnOff.isChecked && switchZalbeTec.isChecked)
        } else {
            switchSeguroOnOff.isChecked
        }

        if (continuarEnabled) {
            this.botonContinuar.isEnabled = true
            // Clears any listener left by an earlier backward run so its end callback cannot reset
            // the frame to 0 during this forward run.
            this.animacion.removeAllAnimatorListeners()
            this.animacion.speed = 1f
            this.animacion.playAnimation()
        } else {
            this.botonContinuar.isEnabled = false
            // Con velocidad negativa la animación se reproduce hacia atrás
            this.animacion.speed = -1f
            val frame = this.animacion.frame.toFloat()
            // The backward run starts only from the last frame; if the forward run has not
            // finished, nothing is played and the animation stays on its current frame with speed
            // set to -1.
            if (frame == this.animacion.maxFrame) {
                this.animacion.playAnimation()
                this.animacion.addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {}
                    // After the backward run the frame is set to 0 and the listener removes
                    // itself, so it fires only once.
                    override fun onAnimationEnd(animation: Animator) {
                        animacion.frame = 0
                        animacion.removeAllAnimatorListeners()
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationStart(animation: Animator) {}
                })
            }
        }
    }

    /**
     * The host activity must implement this; onAttach enforces it, and onResume and the continue
     * button depend on it.
     */
    interface ResumenContratacionSeguroOnOffListener {
        fun getDatosSeguroOnOff(): InsuranceBannerOnOff?
        fun getDatosSimulacionSeguroOnOff(): SegurosOnOffSimulacionVO?
        fun onPulsadoContratarSeguroOnOffClickListener()
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            // A host that does not implement the interface fails at attach time with a message
            // naming it, instead of failing later in onResume.
            listener = activity as ResumenContratacionSeguroOnOffListener
        } catch(e: ClassCastException) {
            throw ClassCastException("$activity tiene que implementar ResumenContratacionSeguroOnOffListener")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
