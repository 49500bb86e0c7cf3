/*
 * Shows the closing screen of a flow: price, contract and info blocks slide up in turn, and a
 * continue button calls the hosting Activity's onFinish. onAttach binds the Activity as
 * ZalbeTecFinalListener, and onCreateView inflates the layout, wires the button and looks up the
 * views. onResume then uses the listener's flow name to choose both the registered screen event
 * and the mailbox text before starting the animations. The nullable view fields are filled in
 * onCreateView and dereferenced with !! in onResume, so they depend on that call order.
 */
package com.lanvoto.zalbetec

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.elroro.CoreFacade
import com.lanvoto.R

class ZalbeTecFinalFragment : Fragment() {

    lateinit var listener: ZalbeTecFinalListener

    private var priceLayout: RelativeLayout? = null
    private var contractLayout: RelativeLayout? = null
    private var infoLayout: RelativeLayout? = null

    private var priceText: TextView? = null
    private var contractInfoText: TextView? = null
    private var infoText: TextView? = null
    private var mailboxText: TextView? = null

    interface ZalbeTecFinalListener {

        fun onFinish()

        fun getFlow(): String
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_zalbetec_final, container, false)

        // Wiring the button here is possible because onAttach runs before onCreateView, so
        // listener is already bound.
        rootView.findViewById<View>(R.id.boton_continuar).setOnClickListener { listener.onFinish() }

        mailboxText = rootView.findViewById(R.id.tv_contrato_info_texto)

        priceLayout = rootView.findViewById(R.id.rl_precio)
        priceText = rootView.findViewById(R.id.tv_precio)

        contractLayout = rootView.findViewById(R.id.rl_contrato)
        contractInfoText = rootView.findViewById(R.id.tv_contrato_info_texto)

        infoLayout = rootView.findViewById(R.id.rl_info)
        infoText = rootView.findViewById(R.id.tv_info_texto)

        return rootView
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)

        try {
            listener = activity as ZalbeTecFinalListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity tiene que implementar OnFinalZalbeTecListener")
        }
    }

    override fun onResume() {
        super.onResume()

        if (listener.getFlow() == "CONTRATACION_TARIFA_PLANA") CoreFacade.registerEvent("ScrContratarZalbeTecFinOK") else CoreFacade.registerEvent("ScrEditarZalbeTecFinOK")

        // Both ADHESION_TARIFA_PLANA and ANADIR_SEGURO_TARIFA_PLANA produce the modificar text,
        // and every other flow, CONTRATACION_TARIFA_PLANA included, produces the contratar text.
        // getFlow is called up to twice in this expression.
        mailboxText!!.text = if (listener.getFlow() == "ADHESION_TARIFA_PLANA")
            getString(R.string.tarifa_plana_adhesion_seguros_texto_buzon_modificar)
        else
            if (listener.getFlow() == "ANADIR_SEGURO_TARIFA_PLANA")
                getString(R.string.tarifa_plana_adhesion_seguros_texto_buzon_modificar)
            else
                getString(R.string.tarifa_plana_adhesion_seguros_texto_buzon_contratar)

        // Separate Animation instances are loaded so each can carry its own startOffset. Offsets
        // of 0, 200 and 400 ms start the price, contract and info blocks one after another, 200 ms
        // apart.
        val animation = AnimationUtils.loadAnimation(activity, R.anim.frombottomtoup)
        val animation2: Animation = AnimationUtils.loadAnimation(activity, R.anim.frombottomtoup)
        animation2.startOffset = 200
        val animation3: Animation = AnimationUtils.loadAnimation(activity, R.anim.frombottomtoup)
        animation3.startOffset = 400

        // This runs on every resume, so the blocks slide in again each time the screen returns to
        // the foreground.
        priceLayout!!.startAnimation(animation)
        contractLayout!!.startAnimation(animation2)
        infoLayout!!.startAnimation(animation3)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
