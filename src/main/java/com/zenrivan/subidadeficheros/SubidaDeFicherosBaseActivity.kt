/*
 * Drives a pending-documentation upload from query to attach. The query response fills
 * detallePendiente, then the subclass builds infoPantallas, and only after that does the wizard
 * draw steps. File step n works on listaPantallas[n - 1]. A camera target is held in rutaFoto and
 * pantallaFoto between abrirCamara and onActivityResult, while gallery and document picks are
 * copied to a local path. At pasoFinal the pending files are sent off the main thread, one request
 * per file in index order, each success is recorded in vectorDocumentos, and then one attach
 * request names them all, with the outcome shown on the UI thread.
 */
package com.zenrivan.subidadeficheros

import activa.model.ModelAction
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import app.callback.RequestListener
import app.documents.AsociarDocumentacionVO
import app.documents.DetalleDocumentacionPendiente
import buzon.documentacion.AsociarDocumentacionModelAction
import buzon.documentacion.ConsultaDetalleDocumentacionModelAction
import com.elroro.screen.activity.WizzardBaseActivity
import com.elroro.utils.DialogUtils
import com.zenrivan.BuzonIntegrationProvider
import com.zenrivan.R
import listener2.MultipleFinishListener
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.jetbrains.anko.doAsync
import tracker.NetworkTrackerScreen
import tracker.StepTrackerScreen
import upload.model.InfoPantallasObject
import upload.model.PantallaObject
import java.io.File
import java.io.FileOutputStream
import java.util.Hashtable
import java.util.concurrent.TimeUnit

/**
 * Wizard that uploads the files a pending documentation request asks for. It loads the request
 * (API_ID and TIPO extras), lets the subclass build its screens (createInfoPantallas), and walks
 * them: step 1 is the start screen, each following step one file, then the upload step sends the
 * files and attaches them to the request, and the final screen closes the flow. Subclasses with
 * their own screens override gotoStep and getFragmentForTag.
 */
abstract class SubidaDeFicherosBaseActivity : WizzardBaseActivity(),
    UploadStartFragment.OnUploadStartListener,
    FileUploadItemFragment.FileUploadItemListener,
    SubidaDeFicheros_FinFragment.OnDetalleSubidaFicherosFinListener {

    /**
     * Set by the subclass in createInfoPantallas. refreshStep and getInfoPantallasObject check it,
     * but getLastStep, pantallaDestino and the upload methods throw
     * UninitializedPropertyAccessException if reached earlier.
     */
    lateinit var infoPantallas: InfoPantallasObject

    /** The request as loaded from the server; null until it arrives. */
    var detallePendiente: DetalleDocumentacionPendiente? = null

    /**
     * Throws NullPointerException until the query response sets detallePendiente.
     */
    val detalleDocumentacionPendiente: DetalleDocumentacionPendiente
        get() = detallePendiente!!

    /** Step that ends the flow (back to the caller). */
    val finNavegacion = stepZero
    /**
     * gotoStep does nothing for this step.
     */
    val pasoNulo = noStep
    val pasoError = 1001
    /** Step that uploads the files and shows the final screen. */
    val pasoFinal = 1000

    var primeraCarga = true
    var identificador: String? = null

    /**
     * Both come from the intent extras and are empty when an extra is missing; they feed the query
     * and the attach request.
     */
    protected var apiId: String = ""
    protected var tipoSolicitud: String = ""

    /**
     * The attach response; null until an attach succeeds. Read through
     * obtenerAsociarDocumentacion.
     */
    private var resultadoAsociar: AsociarDocumentacionVO? = null
    private var stepTracker = StepTrackerScreen()
    /**
     * Supplies the timeouts. cliente builds a new client per upload, so a tracker set later
     * applies from the next request on.
     */
    private var networkTracker = NetworkTrackerScreen()
    /**
     * The screen that gets the camera picture, kept until onActivityResult because the camera
     * result carries only the request code.
     */
    private var pantallaFoto: PantallaObject? = null
    /** The file the camera writes; it becomes pantallaFoto's only once a picture is taken. */
    private var rutaFoto: String? = null
    /**
     * Created once by mostrarProgreso and reused for every later show.
     */
    private var progreso: Dialog? = null

    /**
     * Called on the UI thread after detallePendiente is set and before gotoStep. It must
     * initialize infoPantallas.
     */
    abstract fun createInfoPantallas()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extras are read before getInfoInicial runs, because the query captures apiId and
        // tipoSolicitud when it is built.
        apiId = intent.getStringExtra("API_ID") ?: ""
        tipoSolicitud = intent.getStringExtra("TIPO") ?: ""
        cargarInfoInicial(getInfoInicial())
    }

    /** Nothing is shown until the request and its screens are loaded. */
    override fun refreshStep() {
        // The base class may ask for a redraw before the response arrives. It is skipped then, and
        // onResponse calls gotoStep itself once the screens exist.
        if (::infoPantallas.isInitialized) super.refreshStep()
    }

    fun getPasoActual(): Int = step

    fun setPasoActual(paso: Int) {
        // Only sets the step; nothing is redrawn until refreshStep or gotoStep.
        step = paso
    }

    fun setStepTracker(tracker: StepTrackerScreen) {
        stepTracker = tracker
    }

    fun getStepTracker(): StepTrackerScreen = stepTracker

    fun setNetworkTracker(tracker: NetworkTrackerScreen) {
        networkTracker = tracker
    }

    fun getNetworkTracker(): NetworkTrackerScreen = networkTracker

    // ---- loading the request ----

    /** The query for the request this flow serves. */
    fun getInfoInicial(): ModelAction = ConsultaDetalleDocumentacionModelAction(apiId, tipoSolicitud, object : RequestListener {
        // Error path: the progress is hidden and the dialog's callback finishes the activity, so a
        // failed query ends the flow.
        override fun send(nemonico: String?, tipo: String?, params: Hashtable<*, *>?, action: ModelAction.ScreenAction?) {
            runOnUiThread {
                ocultarProgreso()
                DialogUtils.showDialog(this@SubidaDeFicherosBaseActivity, nemonico, tipo, 0) { finish() }
            }
        }

        override fun onResponse(dto: Any?) {
            // detallePendiente is set before the UI block, so createInfoPantallas can read it and
            // the toolbar title is available.
            detallePendiente = dto as DetalleDocumentacionPendiente
            runOnUiThread {
                ocultarProgreso()
                createInfoPantallas()
                actualizarToolbar()
                gotoStep()
            }
        }
    })

    fun cargarInfoInicial(consulta: ModelAction) {
        mostrarProgreso()
        // Progress is shown before the query starts; both of its callbacks hide it.
        consulta.onStart()
    }

    fun actualizarToolbar() {
        showActionBarItems()
        title = detallePendiente?.titulo ?: ""
    }

    fun guardarIdentificador(id: String?) {
        identificador = id
    }

    // ---- navigation ----

    fun getNextStepFromStart() {
        showNextStep()
    }

    fun irAlPasoSalto() {
        step = getJumpStep()
        refreshStep()
    }

    fun volverPasoAnterior() {
        // navigatingBack is true only while showPreviousStep runs.
        navigatingBack = true
        showPreviousStep()
        navigatingBack = false
    }

    override fun gotoStep() {
        // pasoNulo is matched first, then the end, start and final steps. Any other step n inserts
        // tag TAG_FRAGMENT_ITEM + n; for example, step 3 gives FRAGMENT_SUBIDA_ITEM_3, whose file
        // is listaPantallas[2].
        when (val paso = getPasoActual()) {
            pasoNulo -> {}
            finNavegacion -> finish()
            PASO_SUBIDA_INICIO -> setStartFragment(TAG_FRAGMENT_INICIO)
            pasoFinal -> subirYFinalizar()
            else -> insertFragment(TAG_FRAGMENT_ITEM + paso, R.anim.enter_from_rightout_to_center, R.anim.exit_from_center_to_leftout)
        }
    }

    /**
     * Any tag other than the start and final ones yields a FileUploadItemFragment, so every item
     * tag maps to the same class.
     */
    override fun getFragmentForTag(tag: String?): Fragment {
        return when {
            tag == TAG_FRAGMENT_INICIO -> UploadStartFragment()
            tag == TAG_FRAGMENT_FIN -> SubidaDeFicheros_FinFragment()
            else -> FileUploadItemFragment()
        }
    }

    fun setStartFragment(tag: String) {
        showFragment(tag)
    }

    fun insertFragment(tag: String, animacionEntrada: Int, animacionSalida: Int) {
        replaceFragment(tag, animacionEntrada, animacionSalida)
    }

    fun ocultarTeclado() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The decor view's token hides the keyboard whichever view holds focus.
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    /** The final and error screens are shown without the toolbar. */
    fun prepararPantallaFinal() {
        ocultarTeclado()
        hideActionBarItems()
    }

    private fun subirYFinalizar() {
        prepararPantallaFinal()
        mostrarProgreso()
        doAsync {
            // -1 means no file is pending, and only the attach request is sent. Example: with
            // screens a (uploaded), b (file, not uploaded), c (no file) and d (marked for
            // deletion), pendientesDesde(0) gives [b], so primera is 1.
            val primera = pendientesDesde(0).firstOrNull()?.index ?: -1
            val fin = object : MultipleFinishListener {
                override fun onFinish(exito: Boolean) {
                    // onFinish may be called on the background thread, so the outcome is shown on
                    // the UI thread.
                    runOnUiThread {
                        ocultarProgreso()
                        if (exito) {
                            // -1, -1 shows the final screen without animations.
                            replaceFragment(TAG_FRAGMENT_FIN, -1, -1)
                        } else {
                            DialogUtils.showDialog(this@SubidaDeFicherosBaseActivity, getString(R.string.ecorrespondencia_solicitud_documentacion_error_titulo),
                                getString(R.string.ecorrespondencia_solicitud_documentacion_error_texto), 0) { volverPasoAnterior() }
                        }
                    }
                }
            }
            // The request's subtype, or empty when there is none, is the code both the upload
            // chain and the attach request use.
            val codigo = detallePendiente?.subtipo ?: ""
            if (primera < 0) {
                enviarDocumentosAlServidor(fin, codigo)
            } else {
                // The chain starts with the first pending screen; its tipo selects the upload URL.
                uploadFileToServer(infoPantallas.listaPantallas[primera].tipo ?: "", primera, fin, codigo)
            }
        }
    }

    fun finishUpload() {
        finish()
    }

    // ---- listeners of the start, item and final screens ----

    override fun getActualStep(): Int? = getPasoActual()

    override fun getScreensInfo(): InfoPantallasObject? = getInfoPantallasObject()

    override fun getInfoPantallasObject(): InfoPantallasObject? = if (::infoPantallas.isInitialized) infoPantallas else null

    fun getDetallesDocumentacionPendiente(): DetalleDocumentacionPendiente? = detallePendiente

    /**
     * With n screens this is n - 1. It throws if called before infoPantallas is set.
     */
    override fun getLastStep(): Int? = infoPantallas.listaPantallas.size - 1

    override fun onContinueClick() {
        showNextStep()
    }

    override fun onContinueItemClick() {
        showNextStep()
    }

    override fun onCameraClick(imagePath: String) {
        // imagePath becomes the base of the picture's file name; the target screen comes from
        // pantallaDestino.
        abrirCamara(imagePath, REQUEST_CODE_CAMARA, false, null)
    }

    fun onCameraClick(uriImageFromDoc: Boolean) {
        // The file name is based on the last screen's uriImagen.
        abrirCamara(infoPantallas.listaPantallas.last().uriImagen ?: "", REQUEST_CODE_CAMARA, uriImageFromDoc, null)
    }

    override fun onGalleryClick(saveImage: Boolean) {
        // Always a single selection.
        abrirGaleria(false)
    }

    fun onGaleryClick(multiple: Boolean) {
        abrirGaleria(multiple)
    }

    open fun onDocumentoClick(multiple: Boolean) {
        seleccionarDocumento(multiple)
    }

    fun obtenerAsociarDocumentacion(): AsociarDocumentacionVO? = resultadoAsociar

    // ---- picking files ----

    /** The screen a new picture or file goes to: the current file step's, else the last one. */
    private fun pantallaDestino(): PantallaObject {
        // Step n maps to listaPantallas[n - 1] only while a FileUploadItemFragment is showing;
        // otherwise the last screen is used.
        val paso = getPasoActual()
        return if (supportFragmentManager.findFragmentById(es.caixagalicia.activamovil.R.id.frameContainer) is FileUploadItemFragment)
            infoPantallas.listaPantallas[paso - 1] else infoPantallas.listaPantallas.last()
    }

    /**
     * Takes a picture into a new file named after item; its path goes to the given screen (or the
     * one pantallaDestino picks) when the camera returns the picture.
     */
    fun abrirCamara(item: String, requestCode: Int, guardar: Boolean, pantalla: PantallaObject?) {
        val destino = pantalla ?: pantallaDestino()
        // The app's own pictures folder, or the cache when external storage is unavailable.
        val carpeta = getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES) ?: cacheDir
        // Characters outside A-Z, a-z, 0-9, _ and - become _, and the time in milliseconds is
        // appended. For example, "DNI frontal" gives DNI_frontal followed by the millis and .jpg.
        val fichero = File(carpeta, item.replace(Regex("[^A-Za-z0-9_-]"), "_") + System.currentTimeMillis() + ".jpg")
        rutaFoto = fichero.absolutePath
        pantallaFoto = destino
        // getUriForFile throws IllegalArgumentException if the folder is not among the paths
        // configured for that provider authority.
        val uri = FileProvider.getUriForFile(this, "$packageName.provider", fichero)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        // Lets the camera app write the picture into the file behind the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(intent, requestCode)
    }

    fun abrirGaleria(multiple: Boolean) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple)
        startActivityForResult(intent, REQUEST_CODE_GALERIA)
    }

    /** Pictures or PDF documents. */
    fun seleccionarDocumento(multiple: Boolean) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "application/pdf"))
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple)
        // Same request code as the gallery, so onActivityResult handles documents in the gallery
        // branch.
        startActivityForResult(intent, REQUEST_CODE_GALERIA)
    }

    /** Results for the file steps; the subclasses' own screens handle theirs after this. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Checked before anything else, to know whether the current screen is a file step.
        val enPasoFichero = supportFragmentManager.findFragmentById(es.caixagalicia.activamovil.R.id.frameContainer) is FileUploadItemFragment
        // A cancelled or failed pick changes nothing.
        if (resultCode != Activity.RESULT_OK) return
        // A camera picture always lands on pantallaFoto, on any screen. Only on a file step, or
        // for a replacement, is it also marked not uploaded and named below.
        if (requestCode == REQUEST_CODE_CAMARA || requestCode == REQUEST_CODE_REEMPLAZO) pantallaFoto?.apply { imageFilePath = rutaFoto; mimeType = "image/jpeg" }
        // Only the single data URI is read. A gallery pick outside a file step is left to the
        // subclasses.
        if (requestCode == REQUEST_CODE_GALERIA && enPasoFichero && data?.data != null) {
            val pantalla = infoPantallas.listaPantallas[getPasoActual() - 1]
            // The screen for step n is index n - 1, as in pantallaDestino.
            pantalla.imageFilePath = getPathFromUri(this, data.data!!)
            pantalla.mimeType = getMimeType(this, data.data!!)
            // Cleared so the next upload sends the new file.
            pantalla.imgUploaded = false
        } else if ((requestCode == REQUEST_CODE_CAMARA && enPasoFichero) || requestCode == REQUEST_CODE_REEMPLAZO) {
            pantallaFoto?.let {
                it.imgUploaded = false
                it.nombre = File(it.imageFilePath ?: "").name
            }
        }
    }

    /** A local path for the picked content: its own path for a file, else a copy in the cache. */
    fun getPathFromUri(context: Context, uri: Uri): String? {
        // A file URI is used in place, with no copy.
        if ("file" == uri.scheme) return uri.path
        // The extension comes from the MIME type ("application/pdf" gives pdf), or bin when
        // unknown.
        val nombre = "subida_" + System.currentTimeMillis() + "." + (MimeTypeMap.getSingleton().getExtensionFromMimeType(getMimeType(context, uri)) ?: "bin")
        val copia = File(context.cacheDir, nombre)
        // Returns null when the resolver gives no stream. Exceptions from opening or copying reach
        // the caller.
        val entrada = context.contentResolver.openInputStream(uri) ?: return null
        entrada.use { input -> FileOutputStream(copia).use { input.copyTo(it) } }
        return copia.absolutePath
    }

    fun getMimeType(context: Context, uri: Uri): String {
        // The resolver's type comes first, then a guess from the URI's extension, and an empty
        // string when neither is known.
        return context.contentResolver.getType(uri)
            ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString())) ?: ""
    }

    // ---- uploading ----

    private fun cliente(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(networkTracker.connectTimeoutMillis, TimeUnit.MILLISECONDS)
        .readTimeout(networkTracker.readTimeoutMillis, TimeUnit.MILLISECONDS)
        .writeTimeout(networkTracker.writeTimeoutMillis, TimeUnit.MILLISECONDS)
        .build()

    /** Sends the screens' files in one multipart request; true when the server accepts it. */
    private fun subir(url: String, pantallas: List<PantallaObject>): Boolean {
        // Blocks on the network, so it runs on the doAsync thread. Any exception, including a
        // missing path, yields false, and true only for a 2xx response.
        return try {
            val cuerpo = MultipartBody.Builder().setType(MultipartBody.FORM)
            for (pantalla in pantallas) {
                val fichero = File(pantalla.imageFilePath!!)
                // An empty MIME type is sent as application/octet-stream.
                val tipo = MediaType.parse(if (pantalla.mimeType.isEmpty()) "application/octet-stream" else pantalla.mimeType)
                cuerpo.addFormDataPart("file", fichero.name, RequestBody.create(tipo, fichero))
            }
            // use closes the response once its status is read.
            cliente().newCall(Request.Builder().url(url).post(cuerpo.build()).build()).execute().use { it.isSuccessful }
        } catch (e: Exception) {
            false
        }
    }

    /** Records an uploaded screen so that the attach request names its file. */
    private fun marcarSubida(pantalla: PantallaObject) {
        // Marked only after a successful upload. A later run skips this screen, so after a failure
        // the chain restarts at the first file not yet sent.
        pantalla.imgUploaded = true
        pantalla.nombre = File(pantalla.imageFilePath!!).name
        // The entry holds the file name, uriImagen (or empty), an empty field and the sequence as
        // text. Entries stay until an attach succeeds.
        infoPantallas.vectorDocumentos.addElement(infoPantallas.toKHashtable(pantalla.nombre, pantalla.uriImagen ?: "", "", pantalla.secuencia.toString()))
    }

    private fun pendientesDesde(indice: Int): List<IndexedValue<PantallaObject>> =
        infoPantallas.listaPantallas.withIndex().filter {
            // withIndex keeps positions from the full list, so the indexes returned point into
            // listaPantallas.
            it.index >= indice && !it.value.imageFilePath.isNullOrEmpty() && !it.value.imgUploaded && !it.value.isPendienteEliminar()
        }

    /** Every file not deleted is sent again by the all-at-once upload. */
    fun prepararSubida() {
        for (pantalla in infoPantallas.listaPantallas) {
            // Clearing the flag makes pendientesDesde pick these files again.
            if (!pantalla.imageFilePath.isNullOrEmpty() && !pantalla.isPendienteEliminar()) pantalla.imgUploaded = false
        }
    }

    /** Sends the pending files from indexInicio in one request, then attaches them. */
    fun uploadFilesToServer(indexInicio: Int, listener: MultipleFinishListener, codigo: String) {
        val pendientes = pendientesDesde(indexInicio).map { it.value }
        val url = BuzonIntegrationProvider.getIntegration().getMultiPartURL(detallePendiente?.urlUploadMultiple ?: "")
        // With nothing pending, the upload is skipped and only the attach request is sent.
        if (pendientes.isNotEmpty() && !subir(url, pendientes)) {
            listener.onFinish(false)
            return
        }
        // Screens are marked only after the one request has succeeded.
        pendientes.forEach { marcarSubida(it) }
        enviarDocumentosAlServidor(listener, codigo)
    }

    /** Sends the file of the screen at index, then the next pending ones, then attaches them. */
    fun uploadFileToServer(tipo: String, index: Int, listener: MultipleFinishListener, codigo: String) {
        val pantalla = infoPantallas.listaPantallas[index]
        if (!subir(BuzonIntegrationProvider.getIntegration().getUploadURL(tipo), listOf(pantalla))) {
            // A failed file stops the chain; the files already sent stay marked.
            listener.onFinish(false)
            return
        }
        marcarSubida(pantalla)
        // The search starts after index, so each screen is sent once. The chain recurses once per
        // pending file.
        val siguiente = pendientesDesde(index + 1).firstOrNull()
        if (siguiente != null) {
            uploadFileToServer(siguiente.value.tipo ?: "", siguiente.index, listener, codigo)
        } else {
            enviarDocumentosAlServidor(listener, codigo)
        }
    }

    /** Attaches the uploaded (or deleted) files to the request. */
    fun enviarDocumentosAlServidor(listener: MultipleFinishListener, codigo: String) {
        val detalle = detallePendiente
        // Falls back to the extra's apiId, and to an empty version when the request has none.
        AsociarDocumentacionModelAction(detalle?.apiId ?: apiId, tipoSolicitud, codigo, detalle?.versionDocumentos ?: "",
            infoPantallas.vectorDocumentos, object : RequestListener {
                override fun send(nemonico: String?, tipo: String?, params: Hashtable<*, *>?, action: ModelAction.ScreenAction?) {
                    // Any error reported by the attach request counts as failure.
                    listener.onFinish(false)
                }

                override fun onResponse(dto: Any?) {
                    resultadoAsociar = dto as AsociarDocumentacionVO
                    // Cleared only on success, so the names survive a failed attach.
                    infoPantallas.vectorDocumentos.clear()
                    listener.onFinish(true)
                }
            }).onStart()
    }

    // ---- progress ----

    fun mostrarProgreso() {
        runOnUiThread {
            if (progreso == null) {
                progreso = Dialog(this, com.elroro.R.style.DialogTheme).apply {
                    requestWindowFeature(Window.FEATURE_NO_TITLE)
                    setContentView(R.layout.dialogo_cargando)
                    setCancelable(false)
                }
            }
            // A finishing activity does not show the dialog.
            if (!isFinishing) progreso?.show()
        }
    }

    fun ocultarProgreso() {
        // Does nothing when the dialog was never created.
        runOnUiThread { progreso?.dismiss() }
    }

    companion object {
        /**
         * The start screen's step; file steps follow it.
         */
        const val PASO_SUBIDA_INICIO = 1
        const val TAG_FRAGMENT_INICIO = "FRAGMENT_SUBIDA_INICIO"
        const val TAG_FRAGMENT_ITEM = "FRAGMENT_SUBIDA_ITEM_"
        const val TAG_FRAGMENT_FIN = "FRAGMENT_SUBIDA_FIN"
        const val REQUEST_CODE_GALERIA = 1101
        const val REQUEST_CODE_CAMARA = 1102
        /**
         * Passed by callers to abrirCamara. Its result updates pantallaFoto whatever screen is
         * showing.
         */
        const val REQUEST_CODE_REEMPLAZO = 1103
    }
}
