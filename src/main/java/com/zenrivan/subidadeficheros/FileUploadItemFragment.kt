/*
 * Shows one step of a document-upload flow and the image attached to it. onAttach requires the
 * host activity to implement FileUploadItemListener. onResume asks that listener for the screen
 * list and the current step, picks the matching PantallaObject, fills the title, text and icon,
 * and loads the step's image from a local file or a URL with Picasso. Three state methods switch
 * between the loading, attach and edit layouts and enable or disable the continue button, and the
 * Picasso callbacks choose the final state. The attach and edit buttons open a popup whose camera
 * and gallery choices go back to the listener.
 */
package com.zenrivan.subidadeficheros


import es.caixagalicia.activamovil.R
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.elroro.CoreFacade
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import imagesource.ImageSourceListener
import telriza.DocumentActionsPopup
import upload.model.InfoPantallasObject
import upload.model.PantallaObject
import util.Constants
import java.io.File
import java.util.Hashtable

class FileUploadItemFragment : Fragment() {

    /**
     * Set in onAttach. Calls made through ?. do nothing while it is null, but onResume uses !! and
     * will throw.
     */
    internal var listener: FileUploadItemListener? = null

    lateinit var titleText: TextView
    lateinit var mainText: TextView
    lateinit var attachLayout: ConstraintLayout
    lateinit var attachIcon: ImageView
    lateinit var editLayout: ConstraintLayout
    lateinit var previewImage: ImageView
    lateinit var resultImage: ImageView
    lateinit var loadingLayout: ConstraintLayout
    lateinit var continueLayout: ConstraintLayout
    lateinit var continueText: TextView
    lateinit var continueIcon: ImageView


    /**
     * Assigned only in onResume, so showImageDialog must not run before the first resume.
     */
    lateinit var screenData: PantallaObject

    /**
     * Contract the host activity implements. The fragment gets its data from it and reports clicks
     * to it.
     */
    interface FileUploadItemListener {
        /**
         * Receives screenData.uriImagen, not a full file path.
         */
        fun onCameraClick(imagePath: String)
        fun onGalleryClick(saveImage: Boolean)
        fun getInfoPantallasObject(): InfoPantallasObject?
        fun getActualStep(): Int?
        fun onContinueItemClick()
    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(
                R.layout.fragment_subidaficheros_item,
                container,
                false
        )

        titleText = root.findViewById(R.id.tv_titulo)
        mainText = root.findViewById(R.id.tv_texto_principal)
        attachLayout = root.findViewById(R.id.cl_adjuntar)
        attachIcon = root.findViewById(R.id.iv_adjuntar)
        editLayout = root.findViewById(R.id.cl_modificar)
        previewImage = root.findViewById(R.id.iv_imagen)
        resultImage = root.findViewById(R.id.iv_imagen_resultado)
        loadingLayout = root.findViewById(R.id.cl_cargando)
        continueLayout = root.findViewById(R.id.botoneraContinuar)
        continueText = root.findViewById(R.id.botonText)
        continueIcon = root.findViewById(R.id.botonIcon)

        // The button is enabled only by showEditMode, after an image has loaded.
        continueLayout.isEnabled = false
        // INVISIBLE keeps the view's space in the layout, unlike GONE.
        resultImage.visibility = View.INVISIBLE

        return root

    }

    override fun onResume() {
        super.onResume()

        // Throws NullPointerException if the listener, the info object or its list is null.
        val screenList = listener?.getInfoPantallasObject()?.listaPantallas!!
        val screenNumber = listener?.getActualStep()!!

        // Step 1 maps to index 0. A step of 0 or one above the list size throws
        // IndexOutOfBoundsException.
        screenData = screenList[screenNumber - 1]

        //Registramos el evento de la pantalla
        val flow = Hashtable<String, String>()
        flow.put(Constants.tipoDocumento, screenData.uriImagen)
        val flurryEvent = screenData.eventoFlurry
        flurryEvent?.let {
            // The event is registered on every resume, but only when the screen defines one.
            CoreFacade.registerEventWithParams(flurryEvent, flow)
        }

        //Le asignamos una imagen a designar
        screenData.icono?.let { attachIcon.setImageResource(it) }

        //Le asignamos el texto principal
        screenData.textoPrincipal?.let { mainText.text = it }

        //Si no hay titulo, la textview se colapsa
        val titleString = screenData.titulo
        // Setting the height to 0 collapses the title, so the views below move up. INVISIBLE alone
        // would leave an empty gap.
        if (titleString == null || titleString.equals("", ignoreCase = true)) {
            val params = titleText.layoutParams
            params.height = 0
            titleText.layoutParams = params
            titleText.visibility = View.INVISIBLE

        } else {
            // The height is reset because an earlier resume may have set it to 0.
            val params = titleText.layoutParams
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            titleText.layoutParams = params
            titleText.visibility = View.VISIBLE
            titleText.text = screenData.titulo
        }

        val imageFilePath = screenData.imageFilePath
        val imageUrl = screenData.url
        // A local file path takes precedence over the URL, and it is shown rotated by loadImage.
        if (imageFilePath != null) {
            //Si hay ruta de imagen local, la mostramos directamente
            imageUrl.let {
                //Mostramos la imagen ya cargada
                loadImage(Uri.fromFile(File(imageFilePath)))
            }
        } else if (imageUrl != null && !isNullOrEmpty(imageUrl)) {
            //No hay ruta local, mostramos el estado de carga
            showLoadingImage()
            //Cargamos la imagen con Picasso
            val requestCreator = Picasso.get().load(imageUrl).fit().centerInside()
            // The result decides the final state: success shows the image with edit mode, and
            // failure returns to the attach screen.
            requestCreator.into(
                resultImage,
                object : Callback {
                    override fun onSuccess() {
                        showEditMode()
                    }

                    override fun onError(e: Exception?) {
                        hideEditMode()
                    }
                })

        } else {
            //No hay imagen, mostramos pantalla de inicio
            hideEditMode()
        }

        //Boton galeria y camara
        attachLayout.setOnClickListener {
            // Attach and edit open the same popup. The listeners are reassigned on each resume.
            showImageDialog()
        }

        //Boton modificar
        editLayout.setOnClickListener {
            showImageDialog()
        }

        //Boton continuar
        continueLayout.setOnClickListener {
            listener?.onContinueItemClick()
        }
    }

    fun showImageDialog() {
        //Mostramos el popup
        val customDialog =
            DocumentActionsPopup(context, object : ImageSourceListener {
                override fun onTakePhoto() {
                    // The camera is offered to the listener only when the screen has an image
                    // name.
                    screenData.uriImagen?.let { imageName ->
                        listener?.onCameraClick(imageName)
                    }
                }

                override fun onAttachPhoto() {
                    // This fragment always passes false.
                    listener?.onGalleryClick(false)
                }
            }, android.R.style.Theme_Black_NoTitleBar_Fullscreen)

        customDialog.show()
    }

    /**
     * Reached from Picasso success callbacks. It is the only place the continue button becomes
     * enabled.
     */
    fun showEditMode() {
        //Hay imagen
        continueLayout.isEnabled = true
        changeColorContinueButton()
        previewImage.visibility = View.GONE
        resultImage.visibility = View.VISIBLE
        // Replaces the scale type set by the layout for the loaded image.
        resultImage.scaleType = ImageView.ScaleType.CENTER

        attachLayout.visibility = View.GONE
        editLayout.visibility = View.VISIBLE
        loadingLayout.visibility = View.GONE
    }

    /**
     * Used when there is no image or loading failed. The user can then only attach.
     */
    fun hideEditMode() {
        //No hay imagen cargada
        continueLayout.isEnabled = false
        changeColorContinueButton()
        previewImage.visibility = View.VISIBLE
        resultImage.visibility = View.INVISIBLE

        attachLayout.visibility = View.VISIBLE
        editLayout.visibility = View.GONE
        loadingLayout.visibility = View.GONE
    }

    /**
     * Keeps the placeholder visible and hides both buttons until Picasso reports back.
     */
    fun showLoadingImage(){
        //Cargando imagen
        continueLayout.isEnabled = false
        changeColorContinueButton()
        previewImage.visibility = View.VISIBLE
        resultImage.visibility = View.INVISIBLE

        attachLayout.visibility = View.GONE
        editLayout.visibility = View.GONE
        loadingLayout.visibility = View.VISIBLE
    }

    /**
     * Must run after isEnabled changes, since it reads it: white (255) when enabled, light grey
     * (204) when disabled. The isAdded check skips styling when the fragment is detached.
     */
    fun changeColorContinueButton(){
        if (isAdded) {
            if (continueLayout.isEnabled) {
                continueText.setTextColor(Color.argb(255, 255, 255, 255))
                continueIcon.setColorFilter(Color.argb(255, 255, 255, 255))
            } else {
                continueText.setTextColor(Color.argb(255, 204, 204, 204))
                continueIcon.setColorFilter(Color.argb(255, 204, 204, 204))
            }
        }
    }

    /**
     * Only local files reach here, and they get a 90° rotation that URL images do not.
     */
    fun loadImage(imagePreloadData: Uri){
        //Mostramos el estado de carga mientras se carga la imagen
        showLoadingImage()

        val requestCreator = Picasso.get().load(imagePreloadData).fit().centerInside()

        //Imagen cargada en la previsualizacion
        requestCreator.rotate(90f).into(resultImage, object : Callback {
            override fun onSuccess() {
                showEditMode()
            }

            override fun onError(e: Exception) {
                hideEditMode()
            }
        })
    }

    /**
     * Rethrows with a readable message when the host does not implement the listener interface.
     */
    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            this.listener = activity as FileUploadItemListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " tiene que implementar OnDetalleSubidaFicherosItemListener")
        }

    }

    /**
     * "" and null give true, while " " gives false because nothing is trimmed.
     */
    fun isNullOrEmpty(str: String?): Boolean {
        return str == null || str.length == 0
    }

}
