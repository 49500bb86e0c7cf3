/*
 * Fills a confirmation screen for a flat-rate insurance with fee figures, the insurances it covers
 * and the contracting documents, then passes the user's confirmation back to the host activity.
 * onAttach takes the host as the listener and onCreateView binds the views. Every onResume reads
 * the simulation, documents and action string from the listener again and branches on that action.
 * A new contract shows only the simulated fee. Any other action shows the current fee and
 * insurance count of the existing flat rate next to the resulting ones. A legal-information switch
 * controls whether the continue button is enabled.
 */
package app.zalbetec

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elroro.CoreFacade
import com.lanvoto.R
import com.lanvoto.SegurosIntegrationHolder
import com.airbnb.lottie.LottieAnimationView
import insurance.vo.BaseProduct
import insurance.vo.FlatRate
import insurance.vo.FlatRateSimulation
import insurance.vo.ZalbeTecListaDocumentosContratacionVO
import seguros.zalbetec.DocumentosAdapter
import seguros.adapter.ResumenSeguroAdapter
import java.util.ArrayList
import java.util.Hashtable

/**
 * Summary screen shown before contracting or changing a flat rate; all of its data comes from the
 * host activity through OnResumenAdhesionZalbeTecListener.
 */
class ZalbeTecResumenAdhesionFragment : Fragment() {

    /**
     * Set in onAttach, so it exists before onCreateView and onResume read it.
     */
    lateinit var listener: OnResumenAdhesionZalbeTecListener
    lateinit var clInfoContratacion: ConstraintLayout
    lateinit var clInfo: ConstraintLayout
    lateinit var tvCuota: TextView
    lateinit var tvCuotaDecimal: TextView
    lateinit var tvCuotaProxima: TextView
    lateinit var tvCuotaDecimalProxima: TextView
    lateinit var tvTituloAPartir: TextView
    lateinit var tvCuotaCalculada: TextView
    lateinit var tvCuotaDecimalCalculada: TextView
    lateinit var tvNumeroSegurosProximos: TextView
    lateinit var tvNumeroSegurosAPartir: TextView
    lateinit var rvDocumentos: RecyclerView
    lateinit var rvListadoSeguros: RecyclerView
    lateinit var swInformacionLegal: Switch
    lateinit var tvAclaracionLegal: TextView
    lateinit var botonContinuar: TextView
    lateinit var cl_a_partir_cuota:ConstraintLayout
    lateinit var cl_proxima_cuota:ConstraintLayout
    lateinit var tv_info_calculo:TextView
    lateinit var tv_info_calculo_cuota:TextView
    /**
     * Replaced on every onResume: an empty FlatRate for a new contract, otherwise the first flat
     * rate held by the integration.
     */
    lateinit var zalbeTec: FlatRate
    lateinit var simulacion: FlatRateSimulation
    lateinit var lottie_cuotas: LottieAnimationView
    /**
     * Read from the listener on each resume; the documents adapter later dereferences its list
     * with !!.
     */
    var documentosContratacion: ZalbeTecListaDocumentosContratacionVO? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_zalbetec_resumen_adhesion, container, false)

        clInfo = view.findViewById(R.id.cl_info)
        clInfoContratacion = view.findViewById(R.id.cl_info_contratacion)
        tvCuota = view.findViewById(R.id.tv_cuota)
        tvCuotaDecimal = view.findViewById(R.id.tv_cuota_decimal)
        tvCuotaProxima = view.findViewById(R.id.tv_cuota_proxima)
        tvCuotaDecimalProxima = view.findViewById(R.id.tv_cuota_decimal_proxima)
        tvTituloAPartir = view.findViewById(R.id.tv_titulo_a_partir)
        tvCuotaCalculada = view.findViewById(R.id.tv_cuota_a_partir)
        tvCuotaDecimalCalculada = view.findViewById(R.id.tv_cuota_decimal_a_partir)
        tvNumeroSegurosProximos = view.findViewById(R.id.tv_numero_seguros_proximos)
        tvNumeroSegurosAPartir = view.findViewById(R.id.tv_numero_seguros_a_partir)
        rvDocumentos = view.findViewById(R.id.rvDocumentos)
        rvListadoSeguros = view.findViewById(R.id.rv_listado_seguros)
        swInformacionLegal = view.findViewById(R.id.sw_informacion_legal)
        tvAclaracionLegal = view.findViewById(R.id.tv_aclaracion_informacion_legal)
        botonContinuar = view.findViewById(R.id.boton_continuar)
        lottie_cuotas = view.findViewById(R.id.lottie_cuotas)

        cl_proxima_cuota = view.findViewById(R.id.cl_proxima_cuota)
        cl_a_partir_cuota = view.findViewById(R.id.cl_a_partir_cuota)
        tv_info_calculo = view.findViewById(R.id.tv_info_calculo)
        tv_info_calculo_cuota = view.findViewById(R.id.tv_info_calculo_cuota)

        return view
    }

    override fun onResume() {
        super.onResume()

        // Only the exact action "CONTRATACION_TARIFA_PLANA" counts as a new contract; every other
        // string is logged and shown as an edit.
        if (listener.getAccion() == "CONTRATACION_TARIFA_PLANA") {
            CoreFacade.registerEvent("ScrContratarZalbeTecConfirmacion")
        } else {
            CoreFacade.registerEvent("ScrEditarZalbeTecConfirmacion")
        }
        // The listener must already hold a simulation here; a null result makes !! throw.
        simulacion = listener.getSimulacion()!!
        documentosContratacion = listener.getDocumentosContratacion()
        if (listener.getAccion() == "CONTRATACION_TARIFA_PLANA") {
            // Builds a FlatRate from an empty table, so the later calls that read its nuc and
            // allInsurances see an object with no stored data.
            zalbeTec = FlatRate(Hashtable<Any, Any>())
            // INVISIBLE keeps the layout space of clInfo, while GONE on clInfoContratacion in the
            // other branch frees it.
            clInfo.visibility = View.INVISIBLE
            clInfoContratacion.visibility = View.VISIBLE
            tvCuota.text = simulacion.getMonthlyFeeUnits()
            tvCuotaDecimal.text = simulacion.getMonthlyFeeFormatted()
        } else {
            val sii = SegurosIntegrationHolder.getIntegration()

            // Takes index 0 of the held flat rates and casts it; an empty list or another element
            // type throws here.
            zalbeTec = sii.posicionSeguros.flatRates[0] as FlatRate
            clInfo.visibility = View.VISIBLE
            clInfoContratacion.visibility = View.GONE
            cl_proxima_cuota.visibility = View.VISIBLE

            // The counter animation plays at double speed, and the resulting-fee block fades in
            // after a 500 ms offset.
            lottie_cuotas.setSpeed(2f)

            val animationFadeIn = AnimationUtils.loadAnimation(context,R.anim.fade_in)
            animationFadeIn.startOffset = 500
            lottie_cuotas.playAnimation()
            cl_a_partir_cuota.animation = animationFadeIn
            tvCuotaProxima.text = zalbeTec.formattedCurrentPremiumInteger
            tvCuotaDecimalProxima.text = zalbeTec.formattedCurrentPremiumCents
            // The resulting fee is titled with the month name the simulation returns.
            tvTituloAPartir.text = getString(R.string.tarifa_plana_titulo_a_partir_cuota_resumen_adhesion, simulacion.getLastInsuranceMonthName())
            tvCuotaCalculada.text = simulacion.getMonthlyFeeUnits()
            tvCuotaDecimalCalculada.text = simulacion.getMonthlyFeeFormatted()
            tvNumeroSegurosProximos.text = getString(R.string.tarifa_plana_numero_seguros_resumen_adhesion,zalbeTec.countEnabledInsurances().toString())
            // The resulting count adds simulated insurances to the ones already enabled; for
            // example, 2 simulated and 3 enabled show 5.
            val numeroSeguros = simulacion.getInsuranceCount() + zalbeTec.countEnabledInsurances()
            tvNumeroSegurosAPartir.text =  getString(R.string.tarifa_plana_numero_seguros_resumen_adhesion, numeroSeguros.toString())
        }


        // Nested scrolling is off so the list moves with the enclosing screen instead of scrolling
        // on its own.
        rvListadoSeguros.setHasFixedSize(true)
        rvListadoSeguros.layoutManager = LinearLayoutManager(activity)
        rvListadoSeguros.isNestedScrollingEnabled = false

        // Gets a freshly built insurance list; a separate call builds the list that goes to the
        // documents adapter.
        val adapter = ResumenSeguroAdapter(context!!, generarListadoSeguros())
        rvListadoSeguros.adapter = adapter
        adapter.notifyDataSetChanged()


        rvDocumentos.setHasFixedSize(true)
        rvDocumentos.layoutManager = LinearLayoutManager(activity)
        rvDocumentos.isNestedScrollingEnabled = false
        // Both the document list and a second copy of the insurance list go to DocumentosAdapter.
        val adapterDocumentos = DocumentosAdapter(context!!, documentosContratacion?.listadoDocumentos!!, generarListadoSeguros())
        rvDocumentos.adapter = adapterDocumentos
        adapterDocumentos.notifyDataSetChanged()

        // "ANADIR_SEGURO_TARIFA_PLANA" and "ADHESION_TARIFA_PLANA" get the update label; any other
        // action, including a new contract, gets the contract label.
        botonContinuar.text = when {
            listener.getAccion() == "ANADIR_SEGURO_TARIFA_PLANA" || listener.getAccion() == "ADHESION_TARIFA_PLANA" -> getString(R.string.tarifa_plana_boton_actualizar)
            else -> getString(R.string.tarifa_plana_boton_contratar)
        }
        // Matches the button to the switch's current state, because the change listener below only
        // fires on later toggles.
        botonContinuar.isEnabled = swInformacionLegal.isChecked

        botonContinuar.setOnClickListener {
            // Both ids are asserted non-null here, unlike the documentation requests below, which
            // pass them through as nullable.
            listener.modificarZalbeTec(simulacion.idSimulacion!!, zalbeTec.nuc!!)
        }

        // Checking the switch enables the button and hides both the documents and the legal note.
        // Unchecking disables the button and shows both again.
        swInformacionLegal.setOnCheckedChangeListener { _, isChecked ->
            botonContinuar.isEnabled = isChecked
            rvDocumentos.visibility = if(isChecked) View.GONE else View.VISIBLE
            tvAclaracionLegal.visibility = if(!isChecked) View.VISIBLE else View.GONE
        }

        // Both information links make the same request with the simulation id and the flat rate's
        // nuc.
        tv_info_calculo.setOnClickListener {
            listener.obtenerDocumentacionCalculoCuota(simulacion.idSimulacion, zalbeTec.nuc)
        }

        tv_info_calculo_cuota.setOnClickListener {
            listener.obtenerDocumentacionCalculoCuota(simulacion.idSimulacion, zalbeTec.nuc)
        }
    }

    /**
     * Starts from the simulated insurances and appends the existing flat rate's insurances only
     * for "ADHESION_TARIFA_PLANA". Each call returns a new list, so callers do not share it.
     */
    fun generarListadoSeguros(): ArrayList<BaseProduct> {
        val seguros = ArrayList<BaseProduct>()
        seguros.addAll(simulacion.insuranceList)
        if (listener.getAccion() == "ADHESION_TARIFA_PLANA") {
            seguros.addAll(zalbeTec.allInsurances)
        }
        return seguros
    }

    /**
     * Interface que nos permite establecer una comunicación entre el fragment y la activity
     */
    interface OnResumenAdhesionZalbeTecListener {
        /**
         * Called on confirmation with the simulation id and the nuc of the flat rate.
         */
        fun modificarZalbeTec(idSimulacion: String, nucZalbeTec: String)
        /**
         * Both ids may be null; the host decides what to do with them.
         */
        fun obtenerDocumentacionCalculoCuota(idSimulacion: String?, nucZalbeTec: String?)
        /**
         * Must return non-null by the time onResume runs.
         */
        fun getSimulacion():FlatRateSimulation?
        fun getAccion():String
        /**
         * May return null, but onResume needs its document list to be present.
         */
        fun getDocumentosContratacion(): ZalbeTecListaDocumentosContratacionVO?
    }

    /**
     * Casts the host context to the listener; a host that does not implement it fails with a
     * ClassCastException whose message names the context.
     */
    override fun onAttach(activityContext: Context) {
        super.onAttach(activityContext)
        listener = try {
            activityContext as OnResumenAdhesionZalbeTecListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activityContext tiene que implementar OnResumenAdhesionZalbeTecListener")
        }
    }

}
