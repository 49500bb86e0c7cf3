/*
 * Fills the final summary screen of the upload flow from data the host activity provides through
 * the nested listener interface. onAttach stores the host as the listener. Each onResume then
 * reads the result, the screen info and the associated document from it. It fills the title, info,
 * availability and contract texts, falling back to local strings where the result gives none. It
 * then starts staggered slide-up animations, wires the accept button and asks the host to hide its
 * dialog after 200 ms.
 */
package com.zenrivan.subidagenerica

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.zenrivan.R
import upload.model.InfoPantallasObject
import app.documents.AsociarDocumentacionVO
import app.documents.DocumentoSubidaFicheros
import com.elroro.CoreFacade
import com.google.android.material.button.MaterialButton
import util.Constants

class SubidaGenerica_FinFragment : Fragment() {

    /**
     * Assigned in onAttach and called only through safe calls, so a null listener skips those
     * calls.
     */
    internal var listener: OnDetalleSubidaGenericaFinListener? = null
    /**
     * Reassigned on every resume; it gets a new empty InfoPantallasObject when the listener
     * returns null.
     */
    lateinit var infoPantallas : InfoPantallasObject

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_subidagenerica_fin, container, false)
    }
    override fun onResume() {
        super.onResume()
        CoreFacade.registerEvent(Constants.screenDocGenericaFin)
        val resultado = listener?.getResultadoAsociarDocumentacion()
        infoPantallas = listener?.getInfoPantallasObject() ?: InfoPantallasObject()
        val titulo = resultado?.titulo
        // An empty or missing title leaves the layout's default text in place.
        if (!titulo.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_titulo).text =  titulo
        }
        val info = resultado?.info
        // The info block is shown only when there is info text and is otherwise removed from the
        // layout with GONE.
        if (!info.isNullOrEmpty()) {
            requireView().findViewById<RelativeLayout>(R.id.rl_info).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_info_texto).text = info
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rl_info).visibility = View.GONE
        }
        val disponible = resultado?.disponible
        if (!disponible.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_disponible_final_texto).text = disponible
        } else {
            // The count of screens that have images both picks the plural form and fills the first
            // format argument; for example, 3 such screens with document title "X" give the
            // quantity-3 form formatted with 3 and "X".
            val plural = infoPantallas.getOnlyScreenWithImages().size
            val size: Int = infoPantallas.getOnlyScreenWithImages().size
            val string = activity?.resources?.getQuantityString(R.plurals.subida_multiple_final_documentos,plural,size,getTipoDeDocumentoSeleccionado())
            requireView().findViewById<TextView>(R.id.tv_disponible_final_texto).text = string
        }
        val contratoInfo = resultado?.contratoInfo
        if (!contratoInfo.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_contrato_info_texto).text = contratoInfo
        } else {
            // Without contract info from the result, the text is built from the selected
            // document's title or subtype.
            requireView().findViewById<TextView>(R.id.tv_contrato_info_texto).text = getString(
                R.string.subida_multiple_final_validacion,getTipoDeDocumentoSeleccionado())
        }
        val slideup: Animation = AnimationUtils.loadAnimation(activity,R.anim.frombottomtoup)
        val slideup1: Animation = AnimationUtils.loadAnimation(activity,R.anim.frombottomtoup)
        // Offsets of 0, 200 and 400 ms make the three blocks slide up one after another.
        slideup1.startOffset = 200L
        val slideup2: Animation = AnimationUtils.loadAnimation(activity,R.anim.frombottomtoup)
        slideup2.startOffset = 400L

        requireView().findViewById<RelativeLayout>(R.id.rl_cantidad_disponible).startAnimation(slideup)
        requireView().findViewById<RelativeLayout>(R.id.rl_contrato).startAnimation(slideup1)
        requireView().findViewById<RelativeLayout>(R.id.rl_info).startAnimation(slideup2)

        val okBtn = requireView().findViewById<MaterialButton>(R.id.boton_aceptar)
        okBtn.setOnClickListener {
            listener?.pulsadoFinal()
        }
        // The dialog is hidden 200 ms after resume, on the thread that ran onResume.
        Handler().postDelayed({
            listener?.hideDialog()
        }, 200L)
    }

    // Title of the associated document, or its subtype when it has no title
    fun getTipoDeDocumentoSeleccionado(): String {
        // isNullOrEmpty is also true when the listener or the document is null, which selects the
        // subtype branch; for example, an empty titulo with subtipo "X" gives "X".
        return listener?.getDocumentoAsociado()?.titulo.isNullOrEmpty().let {
            if (it) {
                listener?.getDocumentoAsociado()?.subtipo.toString()
            } else {
                listener?.getDocumentoAsociado()?.titulo.toString()
            }
        }
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        // A host that does not implement the interface fails at attach time with a message naming
        // it.
        listener = try {
            activity as OnDetalleSubidaGenericaFinListener
        } catch (e : ClassCastException) {
            throw ClassCastException("$activity tiene que implementar OnDetalleSubidaGenericaFinListener")
        }
    }

    /**
     * Supplies the data onResume reads and receives the accept tap and the request to hide the
     * dialog.
     */
    interface OnDetalleSubidaGenericaFinListener {
        fun pulsadoFinal()
        fun getResultadoAsociarDocumentacion(): AsociarDocumentacionVO?
        fun getDocumentoAsociado() : DocumentoSubidaFicheros?
        fun hideDialog()
        fun getInfoPantallasObject() : InfoPantallasObject?
    }

}
