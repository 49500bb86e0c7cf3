/*
 * Shows a grid of the images gathered for a document upload, with all data taken from the host,
 * which must implement MultipleUploadListener. onAttach binds the host as listener. Each onResume
 * re-reads the InfoPantallasObject from it, switches between the empty state and the image list,
 * hides the add button once the item's limit is reached, and rebuilds the grid. Every choice in
 * the source dialog first appends a new PantallaObject to the shared screen list, then hands
 * camera or document picking to the host.
 */
package com.zenrivan.subidagenerica


import es.caixagalicia.activamovil.R
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elroro.CoreFacade
import com.google.android.material.button.MaterialButton
import telriza.GenericDocumentPopup
import listener3.GenericDocumentListener
import decorations.SpaceItemDecoration
import app.documents.DocumentoSubidaFicheros
import upload.MultipleImagesAdapter
import upload.model.InfoPantallasObject
import upload.model.PantallaObject
import util.Constants

class MultipleUploadFragment : Fragment() {
    /**
     * Set in onAttach, so view callbacks reach it through safe calls.
     */
    var listener: MultipleUploadListener? = null
    /**
     * Reassigned on every onResume from index 1 of listaPantallas, so that list needs at least two
     * entries.
     */
    lateinit var screenData : PantallaObject
    lateinit var screenInfo : InfoPantallasObject

    /**
     * Reads screenInfo, so it only works once onResume has initialised it.
     */
    fun getScreens(): java.util.ArrayList<PantallaObject> {
        return screenInfo.getOnlyScreenWithImages()
    }

    interface MultipleUploadListener {
        fun onDocumentoClick(mostrarSelectorCombinado: Boolean)
        fun onCameraClick(uriImageFromDoc: Boolean)
        fun onCameraClick(rutaImagenDocumento: String)
        fun goToEdit()
        fun getInfoPantallasObject(): InfoPantallasObject?
        fun getDocumentoAsociado(): DocumentoSubidaFicheros?
        fun uploadFiles(indexInicio : Int)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_subidagenerica_multiple, container, false)

        val spacing = resources.getDimensionPixelSize(R.dimen.space_between_items)
        val rvDocs = root.findViewById<RecyclerView>(R.id.rv_listado)
        rvDocs.addItemDecoration(SpaceItemDecoration(spacing))

        root.findViewById<ImageView>(R.id.iv_modificar).setOnClickListener { listener?.goToEdit() }
        root.findViewById<ConstraintLayout>(R.id.cl_adjuntar).setOnClickListener { showImageSourceDialog() }
        root.findViewById<MaterialButton>(R.id.cl_add).setOnClickListener { showImageSourceDialog() }
        // The start index 1 matches the index that screenData is read from.
        root.findViewById<MaterialButton>(R.id.boton_aceptar).setOnClickListener { listener?.uploadFiles(1) }

        return root
    }

    override fun onResume() {
        super.onResume()
        CoreFacade.registerEvent(Constants.screenDocGenericaAdjuntar)

        // Falls back to an empty InfoPantallasObject when there is no listener or it returns null;
        // the next line still indexes [1].
        screenInfo = listener?.getInfoPantallasObject() ?: InfoPantallasObject()
        screenData = screenInfo.listaPantallas[1]

        requireView().findViewById<CardView>(R.id.cv_imagenes).useCompatPadding = false

        // The empty state applies only when both checks fail, and the early return leaves the add
        // button and the grid untouched.
        if (!screenInfo.checkFiles() && !screenInfo.checkFilesToUpload()) {
            requireView().findViewById<MaterialButton>(R.id.boton_aceptar).isEnabled = false
            requireView().findViewById<ConstraintLayout>(R.id.cl_listado).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_modificar).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.cl_imagen).visibility = View.VISIBLE

            return
        } else {
            requireView().findViewById<MaterialButton>(R.id.boton_aceptar).isEnabled = true
            requireView().findViewById<ConstraintLayout>(R.id.cl_listado).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_modificar).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.cl_imagen).visibility = View.GONE
        }

        // The !! throws if there is no listener, no associated document or no item list. Only the
        // first item decides whether more images may be added.
        if (listener?.getDocumentoAsociado()?.listadoItems!![0].isRepetible) {
            // A null maxItemsUpload means a limit of 1. For example, with a limit of 3 and 3
            // screens with images, the add button is hidden.
            if (getScreens().size >= (listener?.getDocumentoAsociado()?.listadoItems!![0].maxItemsUpload?.toInt() ?: 1))
                requireView().findViewById<MaterialButton>(R.id.cl_add).visibility = View.GONE
        } else {
            requireView().findViewById<MaterialButton>(R.id.cl_add).visibility = View.GONE
        }

        val imageAdapter =
            MultipleImagesAdapter(
                requireContext(),
                getScreens()
            )
        // Uses one column for zero or one image and two columns from two images on.
        var spanCount = 1
        if (getScreens().size >= 2) {
            spanCount = 2
        }
        val manager: GridLayoutManager = object : GridLayoutManager(
            activity,
            spanCount
        ) {
            // With more than two items, each item's height becomes the RecyclerView height divided
            // by spanCount. For example, 800 px with 2 columns gives 400 px, so two rows fill the
            // view. The method accepts the params in every case.
            override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
                // Controlar altura
                if(itemCount > 2) {
                    lp.height = height / spanCount
                    return true
                } else
                    return true
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rv_listado).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rv_listado).apply {
            layoutManager = manager
            isNestedScrollingEnabled = false
            adapter = imageAdapter
        }

        imageAdapter.notifyDataSetChanged()
    }

    fun showImageSourceDialog() {
        // The popup uses a full-screen theme without a title bar.
        val dialog = GenericDocumentPopup(context, object : GenericDocumentListener {
            override fun onTakePhoto() {
                createNewPantalla()
                listener?.onCameraClick(true)
            }

            override fun onAttachDocument() {
                // Runs only when screenData has a uriImagen; otherwise no screen is added and the
                // host is not called.
                screenData.uriImagen?.let {
                    createNewPantalla()
                    listener?.onCameraClick(it)
                }

            }

            override fun onAttachPhoto() {
                createNewPantalla()
                listener?.onDocumentoClick(true)
            }
        }, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.show()
    }


    /**
     * The new screen's secuencia is the last entry's plus one (last 3 gives 4). An empty
     * listaPantallas makes the index -1 and throws. The screen is added to the same list object
     * that screenInfo holds.
     */
    fun createNewPantalla(){
        val listaPantallas = screenInfo.listaPantallas
        val item = listener?.getDocumentoAsociado()?.listadoItems?.get(0)
        val listaPreSeleccion = ArrayList<String>()

        val screen = PantallaObject(
            item, "", 0,
            "", "",
            listaPreSeleccion, "",
            screenInfo.listaPantallas[screenInfo.listaPantallas.size - 1].secuencia + 1
        )

        listaPantallas.add(screen)
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            // A host that does not implement the interface fails here with a message, instead of
            // later on first use.
            listener = activity as MultipleUploadListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " tiene que implementar OnDetalleSubidaGenericaMultipleListener")
        }
    }
}
