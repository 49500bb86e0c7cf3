/*
 * Shows the beneficiary names the host activity holds as tappable rows, and hands the add and save
 * buttons over to the host. The fragment keeps no list of its own: each redraw reads
 * getBeneficiarios, and a tap removes that name from the returned list, marks the edit and
 * redraws. Save is enabled only while comprobarEdicion reports a change. The host must implement
 * BeneficiariosDetalleListener, which onAttach checks.
 */
package com.lanvoto.segurosonoff.beneficiarios

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.elroro.CoreFacade
import com.lanvoto.R
import java.util.ArrayList

/**
 * The beneficiaries the customer named: tapping a name removes it, "add" opens the edit step and
 * "save" sends the list once something has changed.
 */
class BeneficiariosDetalleFragment : Fragment() {

    lateinit var listener: BeneficiariosDetalleListener

    interface BeneficiariosDetalleListener {
        fun getBeneficiarios(): ArrayList<String>
        fun pulsadoNext()
        fun marcarEdicion()
        fun comprobarEdicion(): Boolean
        fun grabarBeneficiarios()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_beneficiarios_detalle, container, false)
    }

    /**
     * Rows and button handlers are rebuilt on every resume, so changes the host made while the
     * fragment was paused show up.
     */
    override fun onResume() {
        super.onResume()
        CoreFacade.registerEvent("ScrOnOffBeneficiariosLista")
        pintarLista()
        requireView().findViewById<TextView>(R.id.botonAnadir).setOnClickListener {
            listener.marcarEdicion()
            listener.pulsadoNext()
        }
        requireView().findViewById<TextView>(R.id.botonGuardar).setOnClickListener {
            listener.grabarBeneficiarios()
        }
    }

    private fun pintarLista() {
        val lista = requireView().findViewById<LinearLayout>(R.id.llBeneficiarios)
        // Old rows are cleared first; without this, each redraw would append a second set of
        // names.
        lista.removeAllViews()
        for (nombre in listener.getBeneficiarios()) {
            val fila = TextView(requireContext())
            fila.text = nombre
            fila.setOnClickListener {
                // ArrayList.remove drops only the first equal name, so with duplicate names one
                // tap removes one of them; the redraw then rebuilds from the shortened list.
                listener.getBeneficiarios().remove(nombre)
                listener.marcarEdicion()
                pintarLista()
            }
            lista.addView(fila)
        }
        // Save stays disabled until the host reports an edit, for example after a tap removes a
        // name and marks it.
        requireView().findViewById<TextView>(R.id.botonGuardar).isEnabled = listener.comprobarEdicion()
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            // A host that does not implement the interface fails at attach, with a message naming
            // the host, rather than at the first tap.
            listener = activity as BeneficiariosDetalleListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " tiene que implementar BeneficiariosDetalleListener")
        }
    }
}
