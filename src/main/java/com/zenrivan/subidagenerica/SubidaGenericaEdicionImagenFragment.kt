/*
 * Shows one uploaded document attachment for editing. onAttach takes its PantallaObject from the
 * fragment arguments and uses the host activity as the callback listener. Each onResume calls
 * showLoadingState and loadImage, which picks url_upload or url, shows a PDF icon for PDF types
 * and otherwise loads the picture with Picasso. A picture fetched from url is also saved as a JPEG
 * in Downloads, and its path and FileProvider URI are written back into the shared PantallaObject,
 * so later loads use the local copy. The edit button opens DocumentOptionsPopup: replace, rotate
 * and delete go to the activity through the listener, while view opens the document here.
 */
package com.zenrivan.subidagenerica

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.zenrivan.R
import app.resources.PermissionManager
import telriza.DocumentOptionsPopup
import telriza.GenericDocumentPopup
import listener3.GenericDocumentListener
import listener2.DocumentOptionsListener
import listener2.RotateImageFinishListener
import presentation.mapper.ExecutionScopes
import upload.model.InfoPantallasObject
import upload.model.PantallaObject
import util.Constants
import com.elroro.CoreFacade
import com.elroro.utils.FileDownloader
import com.google.android.material.button.MaterialButton
import com.squareup.picasso.Callback
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class SubidaGenericaEdicionImagenFragment : Fragment() {
    /**
     * The document being edited, shared by every method here and updated in place by the Picasso
     * target. It is set only in onAttach, so the fragment must be created through newInstance with
     * a non-null pantalla, or any later access throws UninitializedPropertyAccessException.
     */
    lateinit var seleccionDocumentoEdicion: PantallaObject
    /**
     * Refreshed from the listener on each onResume. A new empty InfoPantallasObject is used when
     * the listener returns null.
     */
    lateinit var infoPantallas: InfoPantallasObject
    /**
     * Held for the fragment's lifetime and used for every action the fragment cannot complete
     * itself.
     */
    internal var listener: OnDetalleSubidaGenericaEdicionImagenListener? = null

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        // The key must match the one written in newInstance. When the stored value is null, the
        // let is skipped and the lateinit field stays unset.
        arguments?.let { arg ->
            arg.getSerializable("PANTALLA_SELECCIONADA")?.let {
                seleccionDocumentoEdicion = it as PantallaObject
            }
        }
        try {
            // When the activity does not implement the interface, the cast throws, and the
            // exception is rethrown with a message that names the activity.
            listener = activity as OnDetalleSubidaGenericaEdicionImagenListener?
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity tiene que implementar OnDetalleSubidaGenericaEdicionImagenListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_subidagenerica_edicion_imagen, container, false)
    }

    override fun onResume() {
        super.onResume()

        // The event is recorded on every resume, including each return from another screen, not
        // just on first display.
        CoreFacade.registerEvent(Constants.screenDocGenericaEditarUnAdjunto)

        // Loading is repeated on each resume, so a document replaced or rotated while the fragment
        // was paused is shown again.
        infoPantallas = (listener?.getInfoPantallasObject()) ?: InfoPantallasObject()
        showLoadingState()
        loadImage()

        // Setting the listener on each resume replaces the previous one, so only one click handler
        // is ever active.
        requireView().findViewById<MaterialButton>(R.id.boton_editar).setOnClickListener {
            showDialogoEdicionDocumento()
        }
    }

    /**
     * Resets the view before a load: picture area and spinner visible, PDF icon hidden. The
     * spinner is hidden again only by a load result or by the PDF branches of loadImage.
     */
    fun showLoadingState() {
        requireView().findViewById<ImageView>(R.id.iv_imagen).visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_imagen_pdf).visibility = View.GONE
    }

    /**
     * Called only after an image is shown or a PDF icon has replaced it. A failed Picasso load
     * never calls it.
     */
    fun enableEditButton() {
        requireView().findViewById<MaterialButton>(R.id.boton_editar).isEnabled = true
    }

    /**
     * Guarda la imagen descargada en la carpeta de descargas y la muestra
     */
    private fun getTarget(): Target {
        // Used only for the url branch of loadImage, where the bitmap must also be saved to disk
        // and not just displayed.
        return object : Target {
            /**
             * Only the spinner is hidden, so the edit button keeps whatever state it had before
             * the load.
             */
            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
            }

            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                // All view work and the file write run inside this UI-thread block.
                requireActivity().runOnUiThread {
                    requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
                    enableEditButton()

                    val path = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS)

                    // The file goes in the public Downloads folder, named from uriImagen followed
                    // by secuencia. For example, "doc" and "7" give ".../Download/doc7.jpg". The
                    // same pair overwrites the same file.
                    val strPath = (path.path + '/' + seleccionDocumentoEdicion.uriImagen
                            + seleccionDocumentoEdicion.secuencia + ".jpg")
                    val file = File(strPath)
                    val ivImagen = requireView().findViewById<ImageView>(R.id.iv_imagen)
                    ivImagen.scaleType = ImageView.ScaleType.CENTER_CROP
                    ivImagen.setImageBitmap(bitmap)
                    try {
                        file.createNewFile()
                        val fOut = FileOutputStream(file)

                        // JPEG at quality 100, so the saved copy loses as little as JPEG allows.
                        // The file is always .jpg, whatever the source format.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
                        fOut.flush()
                        fOut.close()

                        // Set only after a successful write. An IOException earlier in the block
                        // leaves the previous imageFilePath in place.
                        seleccionDocumentoEdicion.imageFilePath = file.absolutePath

                        // The authority is the package name plus ".provider". When context is
                        // null, photoURI stays null and url_upload is cleared.
                        var photoURI: String? = null
                        context?.let {
                            photoURI = FileProvider.getUriForFile(it,
                                (activity?.applicationContext?.packageName + ".provider"), file).toString()
                        }
                        // With url_upload now set, the next loadImage call (for example after a
                        // rotation) takes the url_upload branch and reads this local copy instead
                        // of downloading again.
                        seleccionDocumentoEdicion.url_upload = photoURI
                    } catch (e: IOException) {
                        Log.e("IOException", e.localizedMessage)
                    }
                }
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

            }
        }
    }

    fun showDialogoGestionImagen() {
        // Maps the three popup choices to listener calls: attach document opens the gallery,
        // attach photo replaces from the gallery, and take photo replaces from the camera.
        val option = GenericDocumentPopup(context, object : GenericDocumentListener {
            override fun onAttachDocument() {
                listener?.onGaleryClick(true)
            }

            override fun onAttachPhoto() {
                listener?.onReemplazarGaleryClick(true)
            }

            override fun onTakePhoto() {
                // The camera replacement needs uriImagen as its argument. When it is null,
                // choosing take photo does nothing.
                seleccionDocumentoEdicion.uriImagen?.let {
                    listener?.onReemplazarCameraClick(it)
                }
            }
        }, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        option.show()
    }

    fun showDialogoEdicionDocumento() {
        val editOption = DocumentOptionsPopup(context, object : DocumentOptionsListener {
            override fun onReplace() {
                showDialogoGestionImagen()
            }

            override fun onView() {
                val mimeType = seleccionDocumentoEdicion.url
                // A non-blank url is passed on as the download url. Otherwise the local file
                // at imageFilePath is opened.
                if (mimeType != null && mimeType.isNotBlank()) {
                    abrirDocumento(mimeType, "documento.pdf")
                } else if (context != null) {
                    val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(context!!,
                            context!!.packageName + ".provider", File(seleccionDocumentoEdicion.imageFilePath))
                    } else {
                        Uri.fromFile(File(seleccionDocumentoEdicion.imageFilePath))
                    }
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.setDataAndType(uri, "application/pdf")
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        // Lets the receiving viewer read the content URI without holding storage
                        // permission itself.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        context!!.startActivity(intent)
                    } catch(e: java.lang.Exception) {
                        Toast.makeText(context, getString(R.string.error_aplicacion_pdf), Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onRotate() {
                // The ImageView drawable is cast to BitmapDrawable, so this needs a picture to be
                // displayed. When the activity signals completion, the image is reloaded from the
                // document's current URLs.
                listener?.onRotarClick(requireView().findViewById<ImageView>(R.id.iv_imagen).drawable as BitmapDrawable, object: RotateImageFinishListener {
                    override fun onFinishRotate() {
                        loadImage()
                    }
                })
            }

            override fun onDelete() {
                listener?.onEliminarClick()
            }
        }, android.R.style.Theme_Black_NoTitleBar_Fullscreen)

        // Documents whose mimeType contains the PDF extension get view options; all others get
        // rotate options.
        if (seleccionDocumentoEdicion.mimeType.contains(PantallaObject.PDF, ignoreCase = true)) {
            editOption.showViewOptions()
        } else {
            editOption.showRotateOptions()
        }

        editOption.show()
    }

    /**
     * The download starts only when the permission request reports success. A denial ends silently
     * with no message.
     */
    fun abrirDocumento(url: String?, documentoPdf: String) {
        requireContext().let {
            PermissionManager.requestPermission(it, ExecutionScopes.BackgroundScope) { ok ->
                if (ok) {
                    // Presentación de pdf externo
                    FileDownloader.downloadPdf(context, url, documentoPdf, getDownloadCallback())
                }
            }
        }
    }

    /**
     * Callback a usar en la descarga de documentos
     */
    fun getDownloadCallback(): FileDownloader.DownloadListener {
        // The callback shows and hides the progress indicator on the activity, which must be a
        // SubidaGenericaActivity, or the casts throw.
        context.let { context ->
            return object : FileDownloader.DownloadListener {
                override fun onStart() {
                    requireActivity().runOnUiThread {
                        (activity as SubidaGenericaActivity).mostrarProgreso()
                    }
                }

                // success false adds a toast after the progress indicator is hidden, and success
                // true only hides it.
                override fun onFinish(success: Boolean) {
                    requireActivity().runOnUiThread {
                        (activity as SubidaGenericaActivity).ocultarProgreso()
                        if (!success) {
                            val descargaError = context?.resources?.getString(R.string.documento_descarga_no_posible)
                            Toast.makeText(context, descargaError, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }

    fun loadImage() {
        requireActivity().runOnUiThread {
            // url_upload takes priority over url. When both are empty, no load starts and the
            // spinner from showLoadingState stays visible.
            if (seleccionDocumentoEdicion.url_upload?.isNotEmpty() == true) {
                // This PDF check is case-sensitive, unlike the ignoreCase check that chooses the
                // popup options. A PDF shows the icon at once and enables editing without any
                // network load.
                if (seleccionDocumentoEdicion.mimeType.isNotEmpty()
                    && seleccionDocumentoEdicion.mimeType.contains(PantallaObject.PDF)) {
                    requireView().findViewById<ImageView>(R.id.iv_imagen).visibility = View.GONE
                    requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.iv_imagen_pdf).visibility = View.VISIBLE

                    enableEditButton()
                } else {
                    // Both caches are bypassed so a rotated or replaced file at the same URI is
                    // read fresh. fit() scales to the ImageView's measured size.
                    Picasso.get()
                        .load(Uri.parse(seleccionDocumentoEdicion.url_upload))
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .fit()
                        .into(requireView().findViewById<ImageView>(R.id.iv_imagen), object : Callback {
                            override fun onSuccess() {
                                requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
                                enableEditButton()
                            }

                            // A failed load swaps the picture for the PDF icon and leaves the edit
                            // button as it was.
                            override fun onError(e: Exception?) {
                                requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.GONE

                                requireView().findViewById<ImageView>(R.id.iv_imagen).visibility = View.GONE
                                requireView().findViewById<ImageView>(R.id.iv_imagen_pdf).visibility = View.VISIBLE
                            }
                        })
                }
            } else if (seleccionDocumentoEdicion.url?.isNotEmpty() == true) {
                if (seleccionDocumentoEdicion.mimeType.isNotEmpty()
                    && seleccionDocumentoEdicion.mimeType.contains(PantallaObject.PDF)) {
                    requireView().findViewById<ImageView>(R.id.iv_imagen).visibility = View.GONE
                    requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.iv_imagen_pdf).visibility = View.VISIBLE

                    enableEditButton()
                } else {
                    // Loads into the custom target, so the bitmap is saved to Downloads as well as
                    // displayed. ic_document shows while it loads.
                    Picasso.get()
                        .load(seleccionDocumentoEdicion.url)
                        .placeholder(R.drawable.ic_document)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .into(getTarget())
                }
            }

            // The displayed name uses tipo unless it is an empty string. For example, empty tipo
            // with uriImagen "doc" and secuencia 3 gives "doc3.pdf" for a PDF or "doc3.jpg"
            // otherwise. A null tipo takes the else branch and assigns tipo itself.
            if (seleccionDocumentoEdicion.mimeType.isNotEmpty()
                && seleccionDocumentoEdicion.mimeType.contains(PantallaObject.PDF)) {
                requireView().findViewById<TextView>(R.id.tv_nombre_archivo).text =
                    if (seleccionDocumentoEdicion.tipo?.isEmpty() == true) {
                        seleccionDocumentoEdicion.uriImagen + seleccionDocumentoEdicion.secuencia + ".pdf"
                    } else {
                        seleccionDocumentoEdicion.tipo
                    }
            } else {
                requireView().findViewById<TextView>(R.id.tv_nombre_archivo).text =
                    if (seleccionDocumentoEdicion.tipo?.isEmpty() == true) {
                        seleccionDocumentoEdicion.uriImagen + seleccionDocumentoEdicion.secuencia + ".jpg"
                    } else {
                        seleccionDocumentoEdicion.tipo
                    }
            }
        }
    }

    /**
     * Only calls the superclass; no views or loads are released here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(pantalla: PantallaObject?): SubidaGenericaEdicionImagenFragment {
            val fragment = SubidaGenericaEdicionImagenFragment()
            val bundle = Bundle()
            bundle.putSerializable("PANTALLA_SELECCIONADA", pantalla)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Host activities must implement this interface, which onAttach checks. Each method takes over
     * an action this fragment does not do itself: picking, replacing, rotating or deleting the
     * document, and supplying the screen info.
     */
    interface OnDetalleSubidaGenericaEdicionImagenListener {
        fun getInfoPantallasObject(): InfoPantallasObject?
        fun onGaleryClick(multiple: Boolean)
        fun onReemplazarGaleryClick(multiple: Boolean)
        fun onReemplazarCameraClick(documentoAEditar: String)
        fun onRotarClick(image: BitmapDrawable, listener: RotateImageFinishListener)
        fun onEliminarClick()
    }
}
