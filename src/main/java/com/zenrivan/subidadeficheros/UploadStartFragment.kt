/*
 * Shows one step of a multi-step upload flow, with the host activity supplying the data through
 * the nested listener. onAttach stores the host as that listener, onCreateView only looks up the
 * views, and onResume reads the current step, picks that step's screen data, logs its event if it
 * has one, fills the views and sets the back and continue clicks. onAttach must run before
 * onResume, because onResume reads the listener.
 */
package com.zenrivan.subidadeficheros

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.zenrivan.R
import com.elroro.CoreFacade
import upload.model.InfoPantallasObject
import upload.model.PantallaObject

class UploadStartFragment : Fragment() {

    lateinit var icon: ImageView
    lateinit var title: TextView
    lateinit var mainText: TextView
    lateinit var textOne: TextView
    lateinit var textTwo: TextView
    lateinit var textThree: TextView
    lateinit var iconThree: ImageView
    lateinit var continueBar: ConstraintLayout
    lateinit var backIcon: ImageView

    /**
     * Reassigned on every onResume from the current step, so it always reflects the step shown
     * last.
     */
    lateinit var screenData: PantallaObject

    internal var listener: OnUploadStartListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =
            inflater.inflate(R.layout.fragment_subidaficheros_inicio, container, false)

        backIcon = view.findViewById(R.id.iv_back)
        icon = view.findViewById(R.id.iv_icono)
        title = view.findViewById(R.id.tv_titulo)
        mainText = view.findViewById(R.id.tv_texto_principal)
        textOne = view.findViewById(R.id.tv_texto_uno)
        textTwo = view.findViewById(R.id.tv_texto_dos)
        iconThree = view.findViewById(R.id.iv_texto_tres)
        textThree = view.findViewById(R.id.tv_texto_tres)
        continueBar = view.findViewById(R.id.botoneraContinuar)

        return view
    }

    override fun onResume() {
        super.onResume()

        // Obtenemos los datos correspondientes a la pantalla del paso actual
        val screenList = listener?.getScreensInfo()?.listaPantallas!!

        // Steps are 1-based, so step 1 reads index 0 and step 3 reads index 2; a null list or step
        // throws through the !! operators.
        screenData = screenList[listener?.getActualStep()!! - 1]

        screenData.eventoFlurry?.let { CoreFacade.registerEvent(it) }

        screenData.icono?.let { icon.setImageResource(it) }
        title.text = screenData.titulo
        mainText.text = screenData.textoPrincipal
        // At least two texts are required, since indexes 0 and 1 are read without a size check.
        textOne.text = screenData.textos[0]
        textTwo.text = screenData.textos[1]
        // A size other than 2 or 3 leaves the third row's visibility and text as an earlier resume
        // or the layout left them.
        if (screenData.textos.size == 2) {
            iconThree.visibility = View.GONE
            textThree.visibility = View.GONE
        } else if (screenData.textos.size == 3) {
            iconThree.visibility = View.VISIBLE
            textThree.visibility = View.VISIBLE
            textThree.text = screenData.textos[2]
        }

        backIcon.setOnClickListener {
            activity?.onBackPressed()
        }

        continueBar.setOnClickListener { listener?.onContinueClick() }
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)

        // A host that does not implement the listener fails the cast, which is rethrown with the
        // host's description in the message.
        try {
            listener = activity as OnUploadStartListener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                activity.toString()
                        + " tiene que implementar OnDetalleSubidaFicherosInicioListener"
            )
        }
    }

    interface OnUploadStartListener {
        fun getActualStep(): Int?

        fun onContinueClick()

        fun getScreensInfo(): InfoPantallasObject?
    }
}
