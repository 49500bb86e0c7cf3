/*
 * Shows the first screen of a generic document upload: the current step's title and text, a list
 * of pending documents to choose from, and one action button. The host activity supplies all data
 * and actions through the nested listener interface, which is attached in onAttach and used from
 * onResume on. Each onResume rebuilds the list and then waits for its first layout to restore an
 * earlier choice, because that step reads rows that have already been laid out. The button works
 * in start mode, which calls the host's start action, or in edit mode, which opens a popup whose
 * delete path confirms image loss and then asks the host to delete the request.
 */
package com.zenrivan.subidagenerica

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton

import com.zenrivan.R
import telriza.PendingDocumentPopup
import adapter.DocumentoClickListener
import app.documents.DetalleDocumentacionPendiente
import app.documents.DocumentoSubidaFicheros
import listener2.MultipleFinishListener
import com.zenrivan.subidadeficheros.listener.OnGestionPerdidaImagenesListener
import listener2.PendingDocumentListener
import com.zenrivan.subidagenerica.adapter.SubidaGenerica_Inicio_DocumentosAdapter
import upload.model.InfoPantallasObject
import upload.model.PantallaObject
import util.Constants
import com.elroro.CoreFacade
import com.elroro.utils.DialogUtils

class SubidaGenerica_InicioFragment : Fragment() {
    /**
     * Set to the host activity in onAttach; every host call is made through it and is skipped
     * while it is null.
     */
    internal var listener: OnDetalleSubidaGenericaInicioListener? = null
    /**
     * Screen data for the current step, assigned in onResume before any text is read from it.
     */
    lateinit var datosPantalla : PantallaObject
    /**
     * Created anew on each onResume; loadPreviousSelection reads its items, so it must not run
     * before onResume.
     */
    lateinit var adapter : SubidaGenerica_Inicio_DocumentosAdapter
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?{
        return inflater.inflate(R.layout.fragment_subidagenerica_inicio, container, false)
    }

    override fun onResume() {
        super.onResume()

        CoreFacade.registerEvent(Constants.screenDocGenericaSeleccionSubtipo)
        val pantallas : ArrayList<PantallaObject>?= listener?.getInfoPantallasObject()?.listaPantallas
        // Without a screen list there is nothing to show, so the fragment fails with
        // NullPointerException.
        if(pantallas!=null)
            // Steps count from 1, so step 1 reads index 0 and step 3 reads index 2; a null step
            // fails at the non-null assertion.
            datosPantalla = pantallas!![listener?.getActualStep()!!-1]
        else
            throw NullPointerException()

        requireView().findViewById<TextView>(R.id.tv_titulo).text = datosPantalla.titulo
        requireView().findViewById<TextView>(R.id.tv_texto_principal).text = datosPantalla.textoPrincipal
        // Stays disabled until the user clicks a document or a previous choice is restored.
        requireView().findViewById<MaterialButton>(R.id.boton_aceptar).isEnabled = false

        // A missing pending-documentation detail gives an empty list instead of a failure.
        adapter = SubidaGenerica_Inicio_DocumentosAdapter(requireContext(),
                listener?.getDetallesDocumentacionPendiente()?.listadoDocumentos ?: ArrayList(),
                object: DocumentoClickListener {
                    // Any row click puts the button in start mode, even if a restored choice had
                    // set edit mode, and records the clicked position with the host.
                    override fun onDocumentoClick(position: Int) {
                        requireView().findViewById<MaterialButton>(R.id.boton_aceptar).isEnabled = true
                        changeButtonAdd()
                        listener?.updateSeleccion(position)
                    }

                })

        requireView().findViewById<RecyclerView>(R.id.rv_listado).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_listado).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_listado).isNestedScrollingEnabled = false
        adapter.notifyDataSetChanged()

        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(object :
                View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.onBackPressed()
            }
        })

        // The listener removes itself on its first call, so the previous choice is restored once
        // per onResume, after the rows exist as child views.
        requireView().findViewById<RecyclerView>(R.id.rv_listado).viewTreeObserver.addOnGlobalLayoutListener(object:ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                requireView().findViewById<RecyclerView>(R.id.rv_listado).viewTreeObserver.removeOnGlobalLayoutListener(this)
                loadPreviousSelection()
            }
        })
    }

    /**
     * Child index is taken as adapter position when greying out rows, counted from the top. A
     * matched row that is not laid out is left unchecked.
     */
    fun loadPreviousSelection(){
        //Se pasa a la pantalla siguiente porque hay solo un documento
        if(adapter.items.size==1){
            // The first laid-out child is taken as the single row; its radio button is checked and
            // the button is set to edit mode before the host records index 0 and starts.
            val holder = requireView().findViewById<RecyclerView>(R.id.rv_listado).getChildViewHolder(requireView().findViewById<RecyclerView>(R.id.rv_listado).getChildAt(0))
            holder.itemView.findViewById<AppCompatRadioButton>(R.id.rb_opcion).isChecked = true
            changeButtonEdit()
            listener?.updateSeleccion(0)
            listener?.onComenzarInicioClick()
        }else{
            // A missing subtype becomes an empty string, so it takes the same path as an unknown
            // one.
            val subtipoPendiente = listener?.getDetallesDocumentacionPendiente()?.subtipo ?: ""

            // With no known pending subtype, the choice to restore comes from the host's
            // associated document instead.
            if(subtipoPendiente == "" || subtipoPendiente=="DESCONOCIDO"){
                val documentoAsociado = listener?.getDocumentoAsociado()
                if(documentoAsociado!=null){
                    var posicion = -1
                    var i = 0
                    // Subtypes are compared ignoring case, and the loop keeps the last match: for
                    // subtypes A, B, a and target A, posicion ends at 2.
                    for(documento in adapter.items) {
                        if (documento.subtipo.equals(documentoAsociado.subtipo, true))
                            posicion = i
                        i++
                    }
                    //Se asegura en caso de que no exista en la lista
                    if(posicion!=-1) {
                        disableOptions(posicion)
                        val holder = requireView().findViewById<RecyclerView>(R.id.rv_listado).findViewHolderForAdapterPosition(posicion)
                        holder?.itemView?.findViewById<AppCompatRadioButton>(R.id.rb_opcion)?.isChecked = true
                        changeButtonEdit()
                    }
                }else{
                    // With nothing to restore, the button gets its start text and action but stays
                    // disabled until a row is clicked.
                    changeButtonAdd()
                }
            }else {
                var posicion = -1
                var i = 0
                // Same case-insensitive, last-match search, this time against the pending subtype.
                for(documento in adapter.items) {
                    if (documento.subtipo.equals(subtipoPendiente, true))
                        posicion = i
                    i++
                }
                //Se asegura en caso de que no exista en la lista
                if(posicion!=-1) {
                    // The other rows' radio buttons are greyed out and made unclickable, so only
                    // the restored choice stays selectable.
                    disableOptions(posicion)
                    val holder = requireView().findViewById<RecyclerView>(R.id.rv_listado).findViewHolderForAdapterPosition(posicion)
                    holder?.itemView?.findViewById<AppCompatRadioButton>(R.id.rb_opcion)?.isChecked = true
                    changeButtonEdit()
                }
            }
        }
    }

    /**
     * Edit mode enables the button and points it at the manage-document popup, replacing any
     * start-mode handler.
     */
    fun changeButtonEdit(){
        requireView().findViewById<MaterialButton>(R.id.boton_aceptar).text = getString(R.string.subida_multiple_inicio_boton_editar)
        requireView().findViewById<MaterialButton>(R.id.boton_aceptar).isEnabled = true
        requireView().findViewById<MaterialButton>(R.id.boton_aceptar).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showDialogoGestionDocumento()
            }
        })
    }

    /**
     * Full-screen popup with two paths: delete, which first asks the user to confirm losing
     * images, and replace, which runs the start action again.
     */
    fun showDialogoGestionDocumento(){
        val popup = PendingDocumentPopup(context, object : PendingDocumentListener {
            override fun onDelete() {
                showDialogPerdidaImagenes(object : OnGestionPerdidaImagenesListener {
                    // The activity is cast to SubidaGenericaActivity to store the pending
                    // request's id before the deletion; any other host fails the cast here.
                    override fun onConfirmar() {
                        (activity as SubidaGenericaActivity).guardarIdentificador(listener?.getDetallesDocumentacionPendiente()?.apiId)
                        borrarSolicitudEnServidor(object : MultipleFinishListener {
                            // The pending details are reset whether or not the deletion succeeded,
                            // because success is not checked.
                            override fun onFinish(success: Boolean) {
                                listener?.resetDetallesDocumentacionPendiente()
                            }
                        })
                    }

                    // Cancelling leaves the request and the screen unchanged.
                    override fun onCancelar() {

                    }

                })
            }

            override fun onReplace() {
                listener?.onComenzarInicioClick()
            }

        }, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        popup.show()
    }


    /**
     * Logs the delete event, then hands the server call and its completion callback to the host.
     */
    fun borrarSolicitudEnServidor(listenerS: MultipleFinishListener){
        CoreFacade.registerEvent(Constants.accDocGenericaEliminarDoc)
        listener?.borrarSolicitudEnServidor(listenerS)
    }

    /**
     * The parameter shadows the listener field, so the dialog's result reaches this parameter
     * through PerdidaImagenesDialogListener and not the host.
     */
    fun showDialogPerdidaImagenes(listener: OnGestionPerdidaImagenesListener){
        DialogUtils.showCustomConfirmDialog(activity,
                getString(R.string.ecorrespondencia_solicitud_documentacion_dialogo_perdida_imagenes_titulo),
                getString(R.string.subida_multiple_edicion_inicio_documentacion_dialogo_perdida_texto),
                getString(R.string.ecorrespondencia_solicitud_documentacion_dialogo_perdida_imagenes_boton_confirmar),
                getString(R.string.ecorrespondencia_solicitud_documentacion_dialogo_perdida_imagenes_boton_cancelar),
                PerdidaImagenesDialogListener(listener))
    }

    /**
     * Start mode sets only the text and the click action and leaves the enabled state unchanged.
     */
    fun changeButtonAdd(){
        requireView().findViewById<MaterialButton>(R.id.boton_aceptar).text = getString(R.string.cmd_comenzar_may)
        requireView().findViewById<MaterialButton>(R.id.boton_aceptar).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                listener?.onComenzarInicioClick()
            }
        })
    }

    /**
     * Rows other than posicion keep their content but get grey text and non-clickable radio
     * buttons; the shown code never enables them again.
     */
    fun disableOptions(posicion : Int){
        for(i in 0 until requireView().findViewById<RecyclerView>(R.id.rv_listado).childCount){
            val holder = requireView().findViewById<RecyclerView>(R.id.rv_listado).getChildViewHolder(requireView().findViewById<RecyclerView>(R.id.rv_listado).getChildAt(i))
            if(i!=posicion){
                holder.itemView.findViewById<AppCompatRadioButton>(R.id.rb_opcion).isClickable = false
                holder.itemView.findViewById<AppCompatRadioButton>(R.id.rb_opcion).setTextColor(resources.getColor(R.color.braroto_gray_light))
                holder.itemView.findViewById<AppCompatRadioButton>(R.id.rb_opcion).highlightColor = resources.getColor(R.color.braroto_gray_xlight)
                holder.itemView.findViewById<TextView>(R.id.tv_subtitulo).setTextColor(resources.getColor(R.color.braroto_gray_light))
            }
        }

    }
    /**
     * The host must implement the listener interface; otherwise attaching fails with
     * ClassCastException instead of running without callbacks.
     */
    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        if (activity is OnDetalleSubidaGenericaInicioListener) {
            listener = activity
        } else {
            throw ClassCastException(
                "$activity tiene que implementar OnDetalleSubidaGenericaInicioListener"
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Everything the fragment needs from its host: screen data, the current step, pending
     * documentation, the associated document, selection updates, the start action and server
     * deletion.
     */
    interface OnDetalleSubidaGenericaInicioListener{
        fun onComenzarInicioClick()
        fun getInfoPantallasObject(): InfoPantallasObject?
        fun getActualStep(): Int?
        fun borrarSolicitudEnServidor(finishListener: MultipleFinishListener)
        /**
         * Called after a delete finishes, to clear the pending documentation that the list and the
         * restore logic read.
         */
        fun resetDetallesDocumentacionPendiente()
        fun getDetallesDocumentacionPendiente() : DetalleDocumentacionPendiente?
        fun updateSeleccion(position: Int)
        /**
         * Read only when the pending subtype is empty or unknown, as the source of the choice to
         * restore.
         */
        fun getDocumentoAsociado(): DocumentoSubidaFicheros?
    }
}
