/*
 * Shows the screen that closes the upload flow: it fills three texts from the current step's
 * screen data, slides three blocks into view and ends the upload when the continue button is
 * tapped. The host activity, checked in onAttach, supplies the screen list and the last step index
 * through the listener interface. onCreateView binds the views, and onResume, which runs after it,
 * reads the data, logs the step's event if there is one, starts the animations and sets the click
 * handler.
 */
package com.zenrivan.subidadeficheros

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.zenrivan.BuzonIntegrationProvider
import com.zenrivan.R
import com.elroro.CoreFacade
import upload.model.InfoPantallasObject
import upload.model.PantallaObject

class SubidaDeFicheros_FinFragment : Fragment() {
    /**
     * Set only in onAttach, from the host context.
     */
    internal var listener: OnDetalleSubidaFicherosFinListener? = null
    lateinit var datosPantalla : PantallaObject;
    lateinit var textoUno : TextView;
    lateinit var textoDos : TextView;
    lateinit var textoTres : TextView;
    lateinit var botoneraContinuar : ConstraintLayout
    lateinit var resultado : RelativeLayout
    lateinit var contrato : RelativeLayout
    lateinit var info : RelativeLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root= inflater.inflate(R.layout.fragment_subidaficheros_final, container, false)
        textoUno                    = root.findViewById(R.id.tv_texto_uno)
        textoDos                    = root.findViewById(R.id.tv_texto_dos)
        textoTres                   = root.findViewById(R.id.tv_texto_tres)
        resultado                   = root.findViewById(R.id.rl_cantidad_disponible)
        contrato                   = root.findViewById(R.id.rl_contrato)
        info                   = root.findViewById(R.id.rl_info)
        botoneraContinuar       = root.findViewById(R.id.botoneraContinuar)
        return root
    }

    override fun onResume() {
        super.onResume()
        // Picks the screen at index getLastStep() from the listener's list. This throws if the
        // listener, the list or the step is null, or if the index is out of range.
        datosPantalla   = listener?.getInfoPantallasObject()?.listaPantallas!![listener?.getLastStep()!!]
        datosPantalla.eventoFlurry?.let { CoreFacade.registerEvent(it) }

        // textos must hold at least three entries, or indexing throws.
        textoUno.setText(datosPantalla.textos[0])
        textoDos.setText(datosPantalla.textos[1])
        textoTres.setText(datosPantalla.textos[2])

        // Each block gets its own loaded animation so each can carry its own startOffset. The
        // offsets of 0, 200 and 400 ms make the three blocks rise one after another.
        val frombottomtouptwo = AnimationUtils.loadAnimation(activity, R.anim.frombottomtoup)
        val frombottomtoup = AnimationUtils.loadAnimation(activity, R.anim.frombottomtoup)
        frombottomtoup.startOffset= 200
        val frombottomtouptree = AnimationUtils.loadAnimation(activity, R.anim.frombottomtoup)
        frombottomtouptree.startOffset= 400
        resultado.startAnimation(frombottomtouptwo);
        contrato.startAnimation(frombottomtoup);
        info.startAnimation(frombottomtouptree);

        botoneraContinuar.setOnClickListener( object: View.OnClickListener {
            override fun onClick(view: View?) {
                // Clears ecorrespondencia before handing control to the activity. The cast fails
                // if the host is not a SubidaDeFicherosBaseActivity.
                BuzonIntegrationProvider.getIntegration().ecorrespondencia = null
                (activity as SubidaDeFicherosBaseActivity).finishUpload()
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any host that does not implement the listener is rejected here, so onResume can rely on
        // the listener being set.
        if (context is OnDetalleSubidaFicherosFinListener) {
            listener = context
        } else {
            throw ClassCastException(activity!!.toString()
                    + " tiene que implementar OnDetalleSubidaFicherosFinListener")
        }
    }

    /**
     * Both getters may return null, but onResume treats a null from either one as fatal.
     */
    public interface OnDetalleSubidaFicherosFinListener {
        fun getInfoPantallasObject(): InfoPantallasObject?
        fun getLastStep(): Int?
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
