/*
 * Shows a choice between two beneficiary types, legal (0) and custom (1), and keeps the chosen
 * type in the host activity through the listener, not in the fragment. onAttach casts the context
 * to the listener, so it is set before onStart wires the click handlers and onResume redraws the
 * selection from the stored type. seleccionarLegal and seleccionarCustom each write the type back
 * through the listener and restyle both panels, one highlighted and the other plain. Choosing
 * legal also asks the host to save legal beneficiaries, while the configure button and an empty
 * custom choice move on via pulsadoNext.
 */
package com.lanvoto.segurosonoff.beneficiarios

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.elroro.CoreFacade
import com.lanvoto.R

class BeneficiaciosInicioFragment : Fragment() {
    /**
     * Assigned in onAttach; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var listener: BeneficiariosInicioListener

    /**
     * Within this fragment, type 0 means legal and 1 means custom.
     */
    interface BeneficiariosInicioListener {
        fun getBeneficiarios(): ArrayList<String>
        fun getTipoSeleccionado(): Int
        fun setTipoSeleccionado(tipo: Int)
        fun grabarBeneficiariosLegales()
        fun pulsadoNext()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_beneficiarios_inicio, container, false)
    }

    override fun onStart() {
        super.onStart()

        // Ignored when custom is already selected. With an empty list, seleccionarCustom(false)
        // keeps the configure button GONE before pulsadoNext runs; with one or more names the
        // button is shown instead.
        this.requireView().findViewById<ConstraintLayout>(R.id.clCustom).setOnClickListener {
            if (listener.getTipoSeleccionado() != 1) {
                val empty = listener.getBeneficiarios().isEmpty()
                this.seleccionarCustom(!empty)
                // Without beneficiaries yet, go straight to adding one
                if (empty) {
                    listener.pulsadoNext()
                }
            }
        }

        // Ignored when legal is already selected, so grabarBeneficiariosLegales runs only on a
        // change, after the panels are restyled.
        this.requireView().findViewById<ConstraintLayout>(R.id.clLegales).setOnClickListener {
            if (listener.getTipoSeleccionado() != 0) {
                this.seleccionarLegal()
                listener.grabarBeneficiariosLegales()
            }
        }

        // Reachable only while seleccionarCustom has made the button visible; seleccionarLegal
        // hides it.
        this.requireView().findViewById<TextView>(R.id.botonConfigurar).setOnClickListener {
            listener.pulsadoNext()
        }
    }

    /**
     * Fails fast with the context's name in the message when the host does not implement the
     * listener.
     */
    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            listener = activity as BeneficiariosInicioListener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                activity.toString() + " tiene que implementar BeneficiariosInicioListener"
            )
        }
    }

    override fun onResume() {
        super.onResume()

        CoreFacade.registerEvent("ScrOnOffBeneficiariosTipo")

        // Any stored value other than 0 is drawn as custom, and true is passed, so on resume the
        // configure button shows whatever the list size.
        if(listener.getTipoSeleccionado() == 0) {
            this.seleccionarLegal()
        } else {
            this.seleccionarCustom(true)
        }
    }

    /**
     * Stores 0 and highlights the legal panel while resetting the custom one; the button is GONE,
     * so it takes no layout space.
     */
    fun seleccionarLegal() {
        listener.setTipoSeleccionado(0)
        this.requireView().findViewById<ConstraintLayout>(R.id.clLegales).setBackgroundResource(R.color.tipo_beneficiario_seleccionado)
        this.requireView().findViewById<TextView>(R.id.tituloLegales).setTextColor(ContextCompat.getColor(requireContext(), R.color.braroto_blue))
        this.requireView().findViewById<ImageView>(R.id.imgLegal).setColorFilter(ContextCompat.getColor(requireContext(), R.color.braroto_blue))
        this.requireView().findViewById<ImageView>(R.id.checkLegales).visibility = View.VISIBLE

        this.requireView().findViewById<ConstraintLayout>(R.id.clCustom).setBackgroundResource(R.color.white)
        this.requireView().findViewById<ImageView>(R.id.imgCustom).clearColorFilter()
        this.requireView().findViewById<TextView>(R.id.tituloCustom).setTextColor(ContextCompat.getColor(requireContext(), R.color.braroto_black))
        this.requireView().findViewById<ImageView>(R.id.checkCustom).visibility = View.INVISIBLE
        this.requireView().findViewById<TextView>(R.id.botonConfigurar).visibility = View.GONE
    }

    /**
     * Stores 1; mostrarConfig only decides the configure button, while the check icons switch to
     * INVISIBLE and keep their space.
     */
    fun seleccionarCustom(mostrarConfig: Boolean) {
        listener.setTipoSeleccionado(1)
        this.requireView().findViewById<ConstraintLayout>(R.id.clCustom).setBackgroundResource(R.color.tipo_beneficiario_seleccionado)
        this.requireView().findViewById<TextView>(R.id.tituloCustom).setTextColor(ContextCompat.getColor(requireContext(), R.color.braroto_blue))
        this.requireView().findViewById<ImageView>(R.id.imgCustom).setColorFilter(ContextCompat.getColor(requireContext(), R.color.braroto_blue))
        this.requireView().findViewById<ImageView>(R.id.checkCustom).visibility = View.VISIBLE

        this.requireView().findViewById<ConstraintLayout>(R.id.clLegales).setBackgroundResource(R.color.white)
        this.requireView().findViewById<TextView>(R.id.tituloLegales).setTextColor(ContextCompat.getColor(requireContext(), R.color.braroto_black))
        this.requireView().findViewById<ImageView>(R.id.imgLegal).clearColorFilter()
        this.requireView().findViewById<ImageView>(R.id.checkLegales).visibility = View.INVISIBLE
        this.requireView().findViewById<TextView>(R.id.botonConfigurar).visibility = if (mostrarConfig) View.VISIBLE else View.GONE
    }
}
