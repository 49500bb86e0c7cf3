/*
 * Lists the insurances a flat rate could hold as checkboxes: first the ones the host reports as
 * included, ticked, then the not-included ones, unticked. The ticked products are kept in
 * marcados. Each tick change clears the host's simulation and requests a new one, through
 * pulsadoCrearZalbeTec when the flow is CONTRATACION_TARIFA_PLANA and through pulsadoAnadir
 * otherwise; the answer comes back through actualizaSimulacion, which shows the fee. Continue does
 * nothing while the host holds no simulation. On resume, a stored simulation is shown again only
 * when the host's show flag is S; otherwise a new simulation is requested.
 */
package com.lanvoto.zalbetec

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.elroro.CoreFacade
import com.lanvoto.SegurosIntegrationHolder
import com.lanvoto.R
import insurance.vo.BaseProduct
import insurance.vo.FlatRate
import insurance.vo.FlatRateSimulation
import seguros.callback.SimulacionCallBack
import java.util.Vector

/**
 * Choice of the insurances a flat rate will hold (hiring it, joining it or adding one insurance):
 * the included ones start ticked, those that can still be added start unticked; every change asks
 * the bank for a new simulation, whose monthly fee is shown. Continue goes on with that simulation:
 * to the paying account for a new flat rate, to the documents of the held one for a change.
 */
class ZalbeTecAdhesionContratacionFragment : Fragment(), SimulacionCallBack {

    lateinit var listener: OnAdhesionContratacionZalbeTecListener

    interface OnAdhesionContratacionZalbeTecListener {
        fun pulsadoAnadir(listaNucSeguros: Vector<Any>, callback: SimulacionCallBack)
        fun pulsadoCrearZalbeTec(listaNucSeguros: Vector<Any>, callback: SimulacionCallBack)
        fun pulsadoEliminar(nucSeguro: String)
        fun seleccionarCuentaContratacion(iban: String)
        fun getSimulacion(): FlatRateSimulation?
        fun clearSimulacion()
        fun getParametroMostarSimulacion(): String?
        fun setParametroMostarSimulacion(parametroMostarSimulacion: String)
        fun getListaSegurosIncluidos(): ArrayList<BaseProduct>?
        fun getListaSegurosNoIncluidos(): ArrayList<BaseProduct>?
        fun getListaSegurosProximos(): ArrayList<BaseProduct>?
        fun getFlow(): String
        fun onContinue()
    }

    /**
     * The products currently ticked. It is refilled from the included list on every resume, so
     * ticks made before the screen left are not kept.
     */
    private val marcados = ArrayList<BaseProduct>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_zalbetec_adhesion_contratacion, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Any flow other than CONTRATACION_TARIFA_PLANA is logged as an edit.
        CoreFacade.registerEvent(if (listener.getFlow() == "CONTRATACION_TARIFA_PLANA") "ScrContratarZalbeTec" else "ScrEditarZalbeTec")
        val filas = requireView().findViewById<LinearLayout>(R.id.ll_seguros)
        filas.removeAllViews()
        marcados.clear()
        listener.getListaSegurosIncluidos()?.let { marcados.addAll(it) }
        // The copy is taken before the not-included ones are appended, so included ones come first
        // and marcados keeps only the ticked ones.
        val seguros = ArrayList<BaseProduct>(marcados)
        listener.getListaSegurosNoIncluidos()?.let { seguros.addAll(it) }
        for (seguro in seguros) {
            val fila = CheckBox(requireContext())
            fila.text = seguro.title
            // By BaseProduct equality, only entries of the included list start ticked; this is set
            // before the change listener exists, so building the rows requests no simulation.
            fila.isChecked = marcados.contains(seguro)
            fila.setOnCheckedChangeListener { _, marcado ->
                if (marcado) marcados.add(seguro) else marcados.remove(seguro)
                // Every tick change requests a simulation at once; ticking two boxes in a row
                // sends two requests.
                simular()
            }
            filas.addView(fila)
        }
        requireView().findViewById<TextView>(R.id.boton_continuar).setOnClickListener {
            // Continue is ignored while the host holds no simulation.
            if (listener.getSimulacion() == null) return@setOnClickListener
            if (listener.getFlow() == "CONTRATACION_TARIFA_PLANA") listener.onContinue()
            // a change of the held flat rate is charged to its account: its documents come next
            else listener.seleccionarCuentaContratacion((SegurosIntegrationHolder.getIntegration().posicionSeguros.flatRates[0] as FlatRate).iban)
        }
        val simulacion = listener.getSimulacion()
        // A stored simulation is reused only when the flag is S, which actualizaSimulacion sets;
        // any other flag value, or no stored simulation, triggers a new request.
        if (simulacion == null || listener.getParametroMostarSimulacion() != "S") simular() else actualizaSimulacion(simulacion)
    }

    private fun simular() {
        // The nucs of the ticked products, in tick order, with the included ones first after a
        // resume.
        val nucs = Vector<Any>()
        marcados.forEach { nucs.add(it.nuc) }
        listener.clearSimulacion()
        if (listener.getFlow() == "CONTRATACION_TARIFA_PLANA") {
            listener.pulsadoCrearZalbeTec(nucs, this)
        } else {
            listener.pulsadoAnadir(nucs, this)
        }
    }

    override fun actualizaSimulacion(simulacion: FlatRateSimulation) {
        // Setting the flag to S is what lets the next onResume show this simulation instead of
        // requesting a new one.
        listener.setParametroMostarSimulacion("S")
        // The view may be gone when the answer arrives; the ?. calls then skip the update.
        view?.findViewById<TextView>(R.id.tv_cuota)?.text = simulacion.getMonthlyFeeUnits()
        view?.findViewById<TextView>(R.id.tv_cuota_decimal)?.text = simulacion.getMonthlyFeeFormatted()
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            // A host that does not implement the interface fails at attach, with a message naming
            // the host.
            listener = activity as OnAdhesionContratacionZalbeTecListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity tiene que implementar OnAdhesionContratacionZalbeTecListener")
        }
    }
}
