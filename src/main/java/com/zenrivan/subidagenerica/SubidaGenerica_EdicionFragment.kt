/*
 * Shows the screens that carry images as a two-column grid where the user can select items to
 * delete, open one for editing, or add a new photo or document. The host activity, cast to the
 * nested listener interface in onAttach, supplies the shared screen data and the associated
 * document, and it handles camera, gallery and document picks. onResume rebuilds the adapter and
 * clears the selection each time. The list of selected adapter positions drives both the delete
 * item's visibility and the toolbar title through checkShowMenu. Each add action first appends an
 * empty screen to the shared list and then calls the host.
 */
package com.zenrivan.subidagenerica

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrivan.R
import com.zenrivan.adapter.ItemSelectionListener
import listener3.GenericDocumentListener
import telriza.GenericDocumentPopup
import upload.model.InfoPantallasObject
import upload.model.PantallaObject
import com.zenrivan.subidagenerica.adapter.SubidaGenerica_EdicionAdapter
import util.Constants
import app.documents.DocumentoSubidaFicheros
import com.elroro.CoreFacade

class SubidaGenerica_EdicionFragment : Fragment() {

    /**
     * Assigned in onAttach; calls through it use safe access, so a missing host simply skips those
     * calls.
     */
    internal var listener: OnDetalleSubidaGenericaEdicionListener? = null
    /**
     * Null until onCreateOptionsMenu runs, so checkShowMenu called before then only changes the
     * title.
     */
    private var menuBorrar: MenuItem? = null
    lateinit var adapter: SubidaGenerica_EdicionAdapter
    lateinit var infoPantallas: InfoPantallasObject
    lateinit var datosPantalla: PantallaObject
    /**
     * Holds adapter positions, not indices into listaPantallas; onOptionsItemSelected maps them
     * back through adapter.getItems().
     */
    var listadoSeleccionado: ArrayList<Int> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(
            R.layout.fragment_subidagenerica_edicion,
            container,
            false
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onResume() {

        super.onResume()
        CoreFacade.registerEvent(Constants.screenDocGenericaEditarAdjuntos)
        // Falls back to a fresh object when there is no host or it returns null; the next line
        // reads index 1, so the list must hold at least two screens.
        this.infoPantallas = this.listener?.getInfoPantallasObject() ?: InfoPantallasObject()
        // Its uriImagen is the capture target passed to the camera in showDialogoGestionImagen.
        this.datosPantalla = infoPantallas.listaPantallas[1]

        val listItemSel = object :
            ItemSelectionListener {

            override fun onItemClick(itemSeleccionado: PantallaObject) {
                listener?.editDocumentoSeleccionado(itemSeleccionado)
            }

            override fun onItemSelected(position: Int) {
                listadoSeleccionado.add(position)
                checkShowMenu()
            }

            override fun onItemDeselected(position: Int) {
                // On a list of Int this removes the first entry equal to the position value, not
                // the entry at that index.
                listadoSeleccionado.remove(position)
                checkShowMenu()
            }

            override fun onAddImageClick() {
                showDialogoGestionImagen()
            }
        }

        // The upload limit comes from the first item of the associated document and defaults to 1
        // when maxItemsUpload is null; a null document or item list throws here.
        adapter = SubidaGenerica_EdicionAdapter(
            requireContext(),
            listener?.getDocumentoAsociado()?.listadoItems!![0].maxItemsUpload?.toInt() ?: 1,
            infoPantallas.getOnlyScreenWithImages(),
            listItemSel
        )

        val layoutManager =
            object : GridLayoutManager(activity, 2) {
                // Square cells, each half the grid's width
                override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
                    lp.width = width / 2
                    lp.height = width / 2
                    // Returning true accepts every params object after the resize, so the cells
                    // keep their square size.
                    return true
                }
            }

        // Positions from an earlier adapter no longer apply to the new one, so the selection
        // restarts empty.
        listadoSeleccionado.clear()
        checkShowMenu()

        requireView().findViewById<RecyclerView>(R.id.rv_listado).also {
            it.layoutManager = layoutManager
            it.adapter = adapter
        }
        adapter.notifyDataSetChanged()
    }

    fun checkShowMenu() {
        // For example, three selections show the delete item and a plural title built with the
        // count 3.
        if (listadoSeleccionado.size > 0) {
            menuBorrar?.isVisible = true
            activity?.title = activity?.resources?.getQuantityString(
                R.plurals.subida_multiple_final_edicion_toolbar_documentos_seleccionados,
                listadoSeleccionado.size,
                listadoSeleccionado.size
            )
        } else {
            menuBorrar?.isVisible = false
            activity?.title = getString(R.string.subida_multiple_edicion_toolbar)
        }
    }

    fun showDialogoGestionImagen() {
        GenericDocumentPopup(context, object : GenericDocumentListener {
            override fun onAttachPhoto() {
                createNewPantalla()
                listener?.onGaleryClick(true)
            }

            override fun onTakePhoto() {
                // Without a capture uri, nothing is appended and the host is not called.
                datosPantalla.uriImagen?.let {
                    createNewPantalla()
                    listener?.onCameraClick(it)
                }
            }

            override fun onAttachDocument() {
                createNewPantalla()
                listener?.onDocumentoClick(true)
            }
        }, android.R.style.Theme_Black_NoTitleBar_Fullscreen).show()
    }

    /**
     * The new screen's secuencia is the last screen's plus one, so a last value of 3 gives 4. An
     * empty list throws.
     */
    fun createNewPantalla() {
        infoPantallas.listaPantallas.add(
            PantallaObject(
                listener?.getDocumentoAsociado()?.listadoItems?.get(0),
                "",
                0,
                "",
                "",
                ArrayList(),
                "",
                infoPantallas.listaPantallas[infoPantallas.listaPantallas.size - 1].secuencia + 1
            )
        )
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.subidagenericamenu, menu)
        menuBorrar = menu.findItem(R.id.borrar_menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * For each selected position, the matching screen is marked and, if it has a type, a deletion
     * record is queued. The selection is then cleared and the grid reloaded.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.borrar_menu) {
            // Iterates a copy, and every position is resolved against the adapter's current items
            // before updateItems replaces them.
            for (index in listadoSeleccionado.toList()) {
                infoPantallas.listaPantallas.firstOrNull {
                    it == adapter.getItems()[index]
                }.apply {
                    this?.marcarParaEliminar()
                    // If no screen matches or its tipo is null, this non-null assertion throws.
                    if (this?.tipo?.isNotEmpty()!!) {
                        // The record carries the type, the image uri, an empty field, the
                        // secuencia as text and the eliminar flag.
                        infoPantallas.vectorDocumentos.addElement(
                            infoPantallas.toKHashtable(
                                this.tipo!!, this?.uriImagen!!,
                                "", this.secuencia.toString(), this.eliminar
                            )
                        )
                    }
                }
            }
            listadoSeleccionado.clear()
            checkShowMenu()
            adapter.updateItems(infoPantallas.getOnlyScreenWithImages())
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Contract the host activity must implement; the fragment relies on it for data and for every
     * add or edit action.
     */
    interface OnDetalleSubidaGenericaEdicionListener {
        fun getDocumentoAsociado(): DocumentoSubidaFicheros?
        fun getInfoPantallasObject(): InfoPantallasObject?
        fun editDocumentoSeleccionado(item: PantallaObject)
        fun onGaleryClick(multiple: Boolean)
        fun onCameraClick(item: String)
        fun onDocumentoClick(multiple: Boolean)
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        // A host that does not implement the interface fails at attach time with a message naming
        // the activity.
        listener = try {
            activity as OnDetalleSubidaGenericaEdicionListener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                "$activity tiene que implementar OnDetalleSubidaGenericaEdicionListener"
            )
        }
    }
}
