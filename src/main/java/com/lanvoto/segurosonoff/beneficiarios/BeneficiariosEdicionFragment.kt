/*
 * Collects one beneficiary name and appends it to the list that the host activity exposes through
 * the listener attached in onAttach. The save button, wired in onStart, calls almacenarYSalir,
 * which either shows an error on the input container or adds the name and hands control on through
 * pulsadoNext.
 */
package com.lanvoto.segurosonoff.beneficiarios

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.elroro.CoreFacade
import com.lanvoto.R
import com.google.android.material.textfield.TextInputLayout

class BeneficiariosEdicionFragment : Fragment() {
    lateinit var listener: BeneficiariosEdicionListener

    interface BeneficiariosEdicionListener {
        fun pulsadoNext()
        fun getBeneficiarios(): ArrayList<String>
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_beneficiarios_edicion, container, false)
    }

    /**
     * Blank covers empty and whitespace-only text, so "   " shows the error and adds nothing.
     * Otherwise the text is added as typed, untrimmed and without a duplicate check.
     */
    fun almacenarYSalir() {
        if (this.requireView().findViewById<EditText>(R.id.editNombre).text.isNullOrBlank()) {
            this.requireView().findViewById<TextInputLayout>(R.id.contenedorNombre).error = getString(R.string.indicar_nombre_beneficiario)
        } else {
            // Adds to whatever list getBeneficiarios returns; the fragment keeps no copy.
            listener.getBeneficiarios().add(this.requireView().findViewById<EditText>(R.id.editNombre).text.toString())
            listener.pulsadoNext()
        }
    }

    override fun onStart() {
        super.onStart()
        this.requireView().findViewById<TextView>(R.id.botonGuardar).setOnClickListener {
            almacenarYSalir()
        }
    }

    override fun onResume() {
        super.onResume()
        CoreFacade.registerEvent("ScrOnOffBeneficiariosEditar")
    }

    /**
     * Fails fast with the context's name in the message when the host does not implement the
     * listener.
     */
    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            listener = activity as BeneficiariosEdicionListener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                activity.toString() + " tiene que implementar BeneficiariosEdicionListener"
            )
        }
    }
}
