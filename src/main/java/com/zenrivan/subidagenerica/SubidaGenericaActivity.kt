/*
 * Runs a step-by-step Android flow for attaching files to a pending documentation request. The
 * flow moves through a start screen, a multiple-upload list, an edit list for repeatable items, a
 * single-image editor, and final or error screens. The base activity holds the current step:
 * getNextStep, getPreviousStep and getJumpStep map it to another step, and gotoStep shows the
 * fragment that getFragmentForTag builds for it. Screen data lives in infoPantallas, whose
 * listaPantallas holds one PantallaObject per file, while documentoSeleccionado holds the chosen
 * document and seleccionDocumentoEdicion the entry being edited. Camera and gallery results fill
 * in either the edited entry or the last one, uploads run on a background thread behind a Lottie
 * loading dialog, and unfinished work is saved in onStop and reloaded in createInfoPantallas.
 */
package com.zenrivan.subidagenerica

import android.animation.Animator
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.Window
import androidx.fragment.app.Fragment
import com.zenrivan.R
import com.zenrivan.subidadeficheros.SubidaDeFicherosBaseActivity
import com.zenrivan.subidadeficheros.UploadStartFragment
import upload.model.InfoPantallasObject
import upload.model.PantallaObject
import listener2.RotateImageFinishListener
import listener2.MultipleFinishListener
import app.documents.AsociarDocumentacionVO
import app.documents.DetalleDocumentacionPendiente
import app.documents.DocumentoSubidaFicheros
import app.documents.UploadPersistenceWrapper
import com.elroro.CoreFacade
import com.airbnb.lottie.LottieAnimationView
import org.jetbrains.anko.doAsync
import tracker.NetworkTrackerScreen
import tracker.StepTrackerScreen
import com.braroto.onboarding.CamaraUtils
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

class SubidaGenericaActivity : SubidaDeFicherosBaseActivity() , SubidaGenerica_EdicionFragment.OnDetalleSubidaGenericaEdicionListener
        , SubidaGenericaEdicionImagenFragment.OnDetalleSubidaGenericaEdicionImagenListener,
        SubidaGenerica_ErrorGenericoFragment.OnSubidaGenericaErrorGenericoListener
        , SubidaGenerica_FinFragment.OnDetalleSubidaGenericaFinListener , SubidaGenerica_InicioFragment.OnDetalleSubidaGenericaInicioListener,
    MultipleUploadFragment.MultipleUploadListener{

    // Set when the upload list moves on to the final screen or when the activity relaunches
    // itself; while it is true, onStop saves no progress.
    var procesoSubidaCompleto = false;

    // Joined with the request's apiId to form the persistence key, so an apiId "123" gives
    // "SUBIDA-GENERICA-123"; the delete, load and store helpers all build the key the same way and
    // so reach the same entry.
    private val KEY_PREFIX = "SUBIDA-GENERICA-"

    override fun getBaseLayout(): Int {
        return  com.elroro.R.layout.activity_configuracionnotificacionesbase_white
    }

    // Holds the last PantallaObject built by addElementToInfoPantallas; it is overwritten on each
    // loop pass and is not read anywhere else in this class.
    lateinit var seleccionDocumento : PantallaObject

    // Reuses saved progress for the request's apiId only while the request is still in the
    // requested state; in any other state the saved entry is deleted and the list is built from
    // scratch.
    override fun createInfoPantallas() {
        var persistenceWrapper : UploadPersistenceWrapper? = null
        val docPte = detallePendiente
        if(docPte!=null) {
            if (docPte.estado == DetalleDocumentacionPendiente.getEstadoSolicitada()){
                persistenceWrapper = cargarPersistencia(docPte.apiId)
            }else{
                deletePersistence(docPte.apiId)
            }
        }
        // A restored wrapper brings back both the screen list and the chosen document, and
        // resetUpload is called on the restored screens before they are used.
        if(persistenceWrapper!=null){
            infoPantallas = persistenceWrapper.pantallas
            documentoSeleccionado = persistenceWrapper.documento
            infoPantallas.resetUpload()
        }else {
            // A fresh start puts a single header entry in the list, made from the request's title
            // and subtitle and marked as already uploaded; onComenzarInicioClick relies on that
            // size of 1 to add the item entries only once.
            infoPantallas = InfoPantallasObject() //creamos la infoPantalla
            val listaDocumentos = ArrayList<String>()
            val razonSocial = detalleDocumentacionPendiente.titulo ?: ""//le pasamos la razonSocial de la compañia
            val idContract = detalleDocumentacionPendiente.subtitulo ?: ""//le pasamos el Id Contrato de la compañia
            val pantallaObject = PantallaObject(null,"",R.drawable.doc,razonSocial,idContract,listaDocumentos,"")
            pantallaObject.imgUploaded = true
            infoPantallas.listaPantallas.add(pantallaObject)
        }
    }

    // Builds a new fragment for a step tag, and unknown tags fall back to UploadStartFragment. The
    // image editor receives seleccionDocumentoEdicion as it stands when the fragment is built, so
    // that field must be set before moving to that step.
    override fun getFragmentForTag(tag: String?): Fragment {
        return when (tag) {
            TAG_FRAGMENT_INICIO -> SubidaGenerica_InicioFragment()
            TAG_FRAGMENT_DOCUMENTOS -> MultipleUploadFragment()
            TAG_FRAGMENT_EDICION -> SubidaGenerica_EdicionFragment()
            TAG_FRAGMENT_EDICION_IMAGEN -> SubidaGenericaEdicionImagenFragment.newInstance(seleccionDocumentoEdicion)
            TAG_FRAGMENT_FINAL -> SubidaGenerica_FinFragment()
            TAG_FRAGMENT_ERROR -> SubidaGenerica_ErrorGenericoFragment()
            else -> UploadStartFragment()
        }
    }

    // Start leads to the upload list and the edit list leads to the image editor. Leaving the
    // upload list leads to the final screen and sets procesoSubidaCompleto, so onStop stops
    // saving. Every other step ends navigation.
    override fun getNextStep(): Int {
        return when (getPasoActual()) {
            PASO_SUBIDA_INICIO -> PASO_SUBIDA_MULTIPLE
            PASO_SUBIDA_EDICION -> PASO_SUBIDA_EDICION_IMAGEN
            PASO_SUBIDA_MULTIPLE -> {
                procesoSubidaCompleto = true
                PASO_SUBIDA_FINAL
            }
            PASO_SUBIDA_FINAL -> finNavegacion
            else ->  finNavegacion
        }
    }

    // The entry being edited or replaced. While it is null, camera and gallery results go to the
    // last entry of listaPantallas, and a cancelled pick removes that entry.
    var seleccionDocumentoEdicion : PantallaObject?=null

    // From the upload list, a request with exactly one document ends navigation, and any other
    // request returns to the start screen.
    override fun getPreviousStep(): Int {
        return when (getPasoActual()) {
            PASO_SUBIDA_INICIO, PASO_SUBIDA_FINAL -> finNavegacion
            PASO_SUBIDA_MULTIPLE -> {
                val docPte = detallePendiente
                if(docPte!=null && docPte.listadoDocumentos!=null && docPte.listadoDocumentos!!.size == 1){
                    finNavegacion
                }else{
                    PASO_SUBIDA_INICIO
                }
            }
            // Leaving the image editor clears the edited entry. It returns to the edit list when
            // the first item of the chosen document is repeatable, and to the upload list
            // otherwise.
            PASO_SUBIDA_EDICION_IMAGEN -> {
                seleccionDocumentoEdicion = null//dejamos la variable puesta a null
                if (documentoSeleccionado.listadoItems.get(0).isRepetible){
                    PASO_SUBIDA_EDICION
                }else{
                    PASO_SUBIDA_MULTIPLE
                }
            }
            // The edit step and the error step both go back to the upload list.
            PASO_SUBIDA_EDICION, pasoError -> PASO_SUBIDA_MULTIPLE
            else ->  finNavegacion
        }
    }

    // When no document is stored under "DOCUMENTO_SELECCIONADO", the lateinit field stays unset,
    // and getDocumentoAsociado then reports null.
    override fun loadActivityState(savedInstanceState: Bundle?) {
        super.loadActivityState(savedInstanceState)
        //recuperamos lo almacenado
        (savedInstanceState?.getSerializable("DOCUMENTO_SELECCIONADO") as DocumentoSubidaFicheros?)?.let { documentoSeleccionado = it } //Coger el documento que estaba en seleccion
    }

    // The isInitialized check is needed because reading an unset lateinit field throws; the
    // document is written before the base class saves its own state.
    override fun saveActivityState(outState: Bundle?) {
        outState?.let {
            if (::documentoSeleccionado.isInitialized) it.putSerializable("DOCUMENTO_SELECCIONADO",documentoSeleccionado)
        }
        super.saveActivityState(outState)
    }

    override fun getResultadoAsociarDocumentacion(): AsociarDocumentacionVO? {
        return super.obtenerAsociarDocumentacion()
    }

    // Left empty, so this hook adds no behaviour in this activity.
    override fun backPress() {

    }

    // Set by updateSeleccion or restored from saved state. Only getDocumentoAsociado guards
    // against it being unset; the other readers throw if they run before it is set.
    lateinit var documentoSeleccionado: DocumentoSubidaFicheros
    override fun getDocumentoAsociado(): DocumentoSubidaFicheros? {
        return if (::documentoSeleccionado.isInitialized) {
            this.documentoSeleccionado
        }else null
    }

    // The jump lands on the edit list when the first item of the chosen document is repeatable.
    // Otherwise it selects the last entry of listaPantallas as the edited one, so the image editor
    // built for that step works on it. An empty listadoItems makes get(0) throw.
    override fun getJumpStep(): Int {
        if (documentoSeleccionado.listadoItems.get(0).isRepetible){
            return PASO_SUBIDA_EDICION
        }else{
            seleccionDocumentoEdicion = infoPantallas.listaPantallas.get(infoPantallas.listaPantallas.size - 1)//Coger el documento que esta en lista pantallas.
            return PASO_SUBIDA_EDICION_IMAGEN
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The launch intent is kept so that resetDetallesDocumentacionPendiente can start the same
        // flow again.
        starterIntent = intent

        //Tracker
        //Muestra el Tracker de los pasos
        this.setStepTracker(StepTrackerScreen())
        // The step tracker highlights the upload step for the whole flow.
        getStepTracker().setSelectedIndex(StepTrackerScreen.STEP_UPLOAD)

        this.setNetworkTracker(NetworkTrackerScreen())

        // The read, write and connect timeouts of the network tracker are each set to 20 seconds.
        this.getNetworkTracker().readTimeoutMillis(20, TimeUnit.SECONDS)
        this.getNetworkTracker().writeTimeoutMillis(20, TimeUnit.SECONDS)
        this.getNetworkTracker().connectTimeoutMillis(20, TimeUnit.SECONDS)


        actualizarToolbar()
        // The pending request is loaded once the trackers are set; its screens follow.
        cargarInfoInicial(getInfoInicial())
    }



    // Shows the screen for the current step and does nothing for pasoNulo. Forward moves slide the
    // new screen in from the right, and moves with navigatingBack slide it in from the left.
    override fun gotoStep() {

        val pasoActual = getPasoActual()
        if (pasoActual != pasoNulo) {
            when (pasoActual) {

                PASO_SUBIDA_INICIO -> {
                    // Only the first visit to the start step sets it as the root fragment; later
                    // visits insert it with a backward animation.
                    if(primeraCarga){
                        setStartFragment(TAG_FRAGMENT_INICIO)
                        this.primeraCarga = false
                    }else{
                        insertFragment(TAG_FRAGMENT_INICIO, R.anim.enter_from_leftout_to_center, R.anim.exit_from_center_to_rightout)
                    }
                    actualizarToolbar()
                }
                PASO_SUBIDA_MULTIPLE -> {

                    ocultarTeclado()

                    // The title falls back to subtipo when titulo is null or empty; if subtipo is
                    // also null, toString shows the text "null".
                    setTitle((if(documentoSeleccionado.titulo.isNullOrEmpty()) documentoSeleccionado.subtipo else documentoSeleccionado.titulo).toString())

                    if (navigatingBack) {
                        insertFragment(TAG_FRAGMENT_DOCUMENTOS, R.anim.enter_from_leftout_to_center, R.anim.exit_from_center_to_rightout)
                    } else {
                        insertFragment(TAG_FRAGMENT_DOCUMENTOS, R.anim.enter_from_rightout_to_center, R.anim.exit_from_center_to_leftout)
                    }

                }
                PASO_SUBIDA_EDICION -> {

                    ocultarTeclado()

                    setTitle(getString(R.string.subida_multiple_edicion_toolbar))

                    if (navigatingBack) {
                        insertFragment(TAG_FRAGMENT_EDICION, R.anim.enter_from_leftout_to_center, R.anim.exit_from_center_to_rightout)
                    } else {
                        insertFragment(TAG_FRAGMENT_EDICION, R.anim.enter_from_rightout_to_center, R.anim.exit_from_center_to_leftout)
                    }

                }
                PASO_SUBIDA_EDICION_IMAGEN -> {

                    ocultarTeclado()

                    setTitle(getString(R.string.subida_multiple_edicion_imagen_toolbar))

                    if (navigatingBack) {
                        insertFragment(TAG_FRAGMENT_EDICION_IMAGEN, R.anim.enter_from_leftout_to_center, R.anim.exit_from_center_to_rightout)
                    } else {
                        insertFragment(TAG_FRAGMENT_EDICION_IMAGEN, R.anim.enter_from_rightout_to_center, R.anim.exit_from_center_to_leftout)
                    }

                }
                PASO_SUBIDA_FINAL -> {

                    // prepararPantallaFinal runs before the final fragment is inserted; the error
                    // branch below makes the same call.
                    prepararPantallaFinal()

                    if (navigatingBack) {
                        insertFragment(TAG_FRAGMENT_FINAL, R.anim.enter_from_leftout_to_center, R.anim.exit_from_center_to_rightout)
                    } else {
                        insertFragment(TAG_FRAGMENT_FINAL, R.anim.enter_from_rightout_to_center, R.anim.exit_from_center_to_leftout)
                    }

                }else ->{
                    // The error step shows the error fragment, finNavegacion leaves through
                    // super.onBackPressed, and any other value does nothing.
                    if (pasoActual == pasoError){
                        prepararPantallaFinal()
                        insertFragment(TAG_FRAGMENT_ERROR, R.anim.enter_from_rightout_to_center,R.anim.exit_from_center_to_leftout)
                    }else if (pasoActual == finNavegacion){
                        super.onBackPressed()
                    }
                }
            }
        }
    }

    // Marks the process complete so that onStop stores nothing, then finishes this activity and
    // relaunches it with the original intent, which rebuilds its screens from the start.
    override fun resetDetallesDocumentacionPendiente() {

        procesoSubidaCompleto = true
        finish()
        startActivity(starterIntent)

    }

    // Queues one deletion record per item of the chosen document and sends the batch under the
    // document's subtipo. Each record holds the name, type, an empty field, the sequence and "S".
    // With no items, the listener gets success at once, and a null nombre or tipo throws through
    // the !! operator.
    override fun borrarSolicitudEnServidor(listener: MultipleFinishListener) {
        if(documentoSeleccionado.listadoItems.size > 0){
            for (doc in documentoSeleccionado.listadoItems) {
                infoPantallas.vectorDocumentos.addElement(infoPantallas.toKHashtable(doc.nombre!!, doc.tipo!!,"",doc.secuencia.toString(),"S"))
            }
            enviarDocumentosAlServidor(listener,documentoSeleccionado.subtipo?:"")
        }else{
            listener.onFinish(true);//Sin documentos que borrar
        }
    }


    // Without a pending request the initial info is loaded again. With one, the item entries are
    // appended only while the list still holds just the header from createInfoPantallas, and then
    // the flow moves on.
    override fun onComenzarInicioClick() {
        if(detallePendiente==null){
            cargarInfoInicial(getInfoInicial())
        }else{
            if (infoPantallas.listaPantallas.size == 1){
                addElementToInfoPantallas()
            }
            getNextStepFromStart()
        }
    }

    // Appends one PantallaObject per item of the chosen document, each labelled with the
    // document's title, or its subtipo when the title is empty, and marked as uploaded.
    fun addElementToInfoPantallas() {
        for (documento in documentoSeleccionado.listadoItems){
            val descripcion = (if (documentoSeleccionado.titulo.isNullOrEmpty()) documentoSeleccionado.subtipo else documentoSeleccionado.titulo).toString()
            var razonSocial = descripcion
            var numeroContrato = ""
            val listaFicheros = ArrayList<String>()
            // A non-empty sequence is parsed as an integer, so "3" gives 3, and an empty one gives
            // 0. A null sequence throws through the !! operator, and non-numeric text throws
            // NumberFormatException.
            val secuencia : Int? = if(documento.secuencia?.isNotEmpty()!!) {
                documento.secuencia?.toInt()
            }else{
                0
            }
            seleccionDocumento = PantallaObject(documento,razonSocial,R.drawable.doc,numeroContrato,"",listaFicheros,"",secuencia)
            seleccionDocumento.imgUploaded = true
            infoPantallas.listaPantallas.add(seleccionDocumento)
        }
    }

    // Shows the loading dialog, then adds up the sizes of all local files in listaPantallas on a
    // background thread and picks an upload path. Every path ends in endDialog, which moves its
    // work back onto the UI thread.
    override fun uploadFiles(indexInicio:Int) {
        showDialog()

        doAsync {

            var tamanio = 0L
            this@SubidaGenericaActivity.infoPantallas.listaPantallas.forEach { pantalla ->
                if(!pantalla.imageFilePath.isNullOrEmpty()){
                    tamanio += java.io.File(pantalla.imageFilePath).length()
                }
            }
            // The limit defaults to 0 when absent, which sends any total to the single-file path.
            // For example, files of 2,000,000 and 3,000,000 bytes total 5,000,000, which is under
            // a limit of 10,000,000, so every file from indexInicio is uploaded.
            var tamanioMaximo = detalleDocumentacionPendiente.tamMaxTotalUpload?.toInt() ?: 0
            // Si el total no supera el máximo se suben todos los ficheros; si no, solo el indicado
            if(tamanio < tamanioMaximo ){
                this@SubidaGenericaActivity.prepararSubida()
                uploadFilesToServer(indexInicio, object : MultipleFinishListener {
                    override fun onFinish(ok: Boolean) {
                        endDialog(ok)
                    }
                }, documentoSeleccionado.subtipo?:"")
            }else{
                // The single-file path needs the entry's tipo; without it the dialog ends as a
                // failure.
                val tipo = this@SubidaGenericaActivity.infoPantallas.listaPantallas[indexInicio].tipo
                if (tipo != null) {
                    uploadFileToServer(tipo, indexInicio, object : MultipleFinishListener {
                        override fun onFinish(ok: Boolean) {
                            endDialog(ok)
                        }
                    }, documentoSeleccionado.subtipo?:"")
                } else {
                    endDialog(false)
                }
            }


        }
    }

    override fun updateSeleccion(position: Int) { //Acceso indicando el tipo de documento
        // The cast throws if the element at that position is not a DocumentoSubidaFicheros.
        documentoSeleccionado = detalleDocumentacionPendiente.listadoDocumentos.get(position) as DocumentoSubidaFicheros
    }

    override fun onDocumentoClick(multiple: Boolean) {
        super.seleccionarDocumento(multiple)
    }

    // Results that arrive while the activity is finishing are ignored. A successful pick resets
    // imgUploaded to false so the file counts as not yet uploaded.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The gallery uri is stored, then resolved to a file path, a MIME type and a file name,
        // for either the edited entry or the last entry in the list.
        if (requestCode == REQUEST_CODE_GALERIA){
            if (resultCode == RESULT_OK) {
                if (!isFinishing) {
                    //Si lo que hay en backstack es el edicion no ponemos le asignamos al anterior hay que asignar a la pantalla en edicion.seleccionDocumentoEdicion
                    if (seleccionDocumentoEdicion!=null){
                        seleccionDocumentoEdicion!!.url_upload = data?.data.toString()
                        seleccionDocumentoEdicion!!.imageFilePath = getPathFromUri(this@SubidaGenericaActivity, Uri.parse(seleccionDocumentoEdicion!!.url_upload))
                        seleccionDocumentoEdicion!!.mimeType = getMimeType(this@SubidaGenericaActivity, Uri.parse(seleccionDocumentoEdicion!!.url_upload))
                        seleccionDocumentoEdicion!!.imgUploaded = false
                        seleccionDocumentoEdicion!!.nombre = File(seleccionDocumentoEdicion!!.imageFilePath).name
                    }else{
                        infoPantallas.listaPantallas.get(infoPantallas.listaPantallas.size - 1).url_upload = data?.data.toString()
                        infoPantallas.listaPantallas.get(infoPantallas.listaPantallas.size - 1).imageFilePath = getPathFromUri(this@SubidaGenericaActivity, Uri.parse(infoPantallas.listaPantallas.get(infoPantallas.listaPantallas.size - 1).url_upload))
                        infoPantallas.listaPantallas.get(infoPantallas.listaPantallas.size - 1).mimeType = getMimeType(this@SubidaGenericaActivity, Uri.parse(infoPantallas.listaPantallas.get(infoPantallas.listaPantallas.size - 1).url_upload))
                        infoPantallas.listaPantallas.get(infoPantallas.listaPantallas.size - 1).imgUploaded = false
                        infoPantallas.listaPantallas[infoPantallas.listaPantallas.size - 1].nombre = File(infoPantallas.listaPantallas[infoPantallas.listaPantallas.size - 1].imageFilePath).name
                    }
                }
            }else{ //ESTO OCURRE EN CASO DE QUE SE CANCELE
                if (seleccionDocumentoEdicion == null){
                    infoPantallas.listaPantallas.removeAt(infoPantallas.listaPantallas.size - 1)
                }
            }
        }else if (requestCode == REQUEST_CODE_CAMARA) {
            if (resultCode == RESULT_OK) {
                if (!isFinishing) {
                    if (seleccionDocumentoEdicion != null){
                        seleccionDocumentoEdicion!!.url_upload = Uri.fromFile(File(seleccionDocumentoEdicion!!.imageFilePath)).toString()
                        seleccionDocumentoEdicion!!.imgUploaded = false
                        seleccionDocumentoEdicion!!.nombre = File(seleccionDocumentoEdicion!!.imageFilePath).name
                        seleccionDocumentoEdicion!!.mimeType = getMimeType(this@SubidaGenericaActivity, Uri.parse(seleccionDocumentoEdicion!!.url_upload))
                    }else{
                        infoPantallas.listaPantallas.get(infoPantallas.listaPantallas.size - 1).url_upload = Uri.fromFile(File(infoPantallas.listaPantallas.get(infoPantallas.listaPantallas.size - 1).imageFilePath)).toString()
                        infoPantallas.listaPantallas.get(infoPantallas.listaPantallas.size - 1).imgUploaded = false
                        infoPantallas.listaPantallas[infoPantallas.listaPantallas.size - 1].nombre = File(infoPantallas.listaPantallas[infoPantallas.listaPantallas.size - 1].imageFilePath).name
                    }
                }
            }else{ //ESTO OCURRE EN CASO DE QUE SE CANCELE
                if (seleccionDocumentoEdicion == null){
                    infoPantallas.listaPantallas.removeAt(infoPantallas.listaPantallas.size - 1)
                }
            }
        }
    }

    override fun onReemplazarCameraClick(item: String) {
        // Passes the edited entry to abrirCamara together with REQUEST_CODE_REEMPLAZO.
        super.abrirCamara(item,REQUEST_CODE_REEMPLAZO,true,seleccionDocumentoEdicion)
    }


    override fun onReemplazarGaleryClick(multiple:Boolean) {
        abrirGaleria(multiple)
    }

    // Matches the edited entry by equality and marks only the first match for deletion.
    override fun onEliminarClick() {
        //Marcamos para eliminar la pantalla correspondiente
        for(pantalla in infoPantallas.listaPantallas){
            if (pantalla ==this.seleccionDocumentoEdicion){
                pantalla.marcarParaEliminar()
                break
            }
        }
        //Si ha subido algo se envia al servidor para notificar que se debe eliminar
        if(seleccionDocumentoEdicion?.nombre?.isNotEmpty()!!){
            infoPantallas.vectorDocumentos.addElement(infoPantallas.toKHashtable(seleccionDocumentoEdicion?.nombre!!, seleccionDocumentoEdicion?.tipo!!,"",seleccionDocumentoEdicion?.secuencia.toString(),"S"))
        }
        seleccionDocumentoEdicion = null
        volverPasoAnterior()

    }

    // On a background thread, rotates the image by 90 degrees and overwrites the entry's file as a
    // PNG at quality 100. It then frees the bitmap, flags the entry for upload again, asks the
    // media scanner to rescan the file and notifies the listener.
    override fun onRotarClick(image: BitmapDrawable, listener: RotateImageFinishListener) {
        doAsync {

            try {
                mostrarProgreso()
                // When no entry matches, indexOf returns -1, the list access throws, and the catch
                // block hides the progress and goes back a step.
                var position : Int? = infoPantallas.listaPantallas.indexOf(infoPantallas.listaPantallas.firstOrNull { it == seleccionDocumentoEdicion })
                val bmpRotado = CamaraUtils.rotateBitmap(image.bitmap, 90)
                val fOut = FileOutputStream(infoPantallas.listaPantallas[position!!].imageFilePath)

                bmpRotado.compress(Bitmap.CompressFormat.PNG, 100, fOut)
                fOut.flush()
                fOut.close()

                bmpRotado.recycle()

                infoPantallas.listaPantallas[position!!].imgUploaded = false

                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                intent.data = Uri.fromFile(File(infoPantallas.listaPantallas[position!!].imageFilePath))
                sendBroadcast(intent)
                ocultarProgreso()
                listener.onFinishRotate()
            } catch (e: Exception) {
                ocultarProgreso()
                volverPasoAnterior()
            }

        }




    }

    override fun editDocumentoSeleccionado(item: PantallaObject) {
        // The item must be stored before advancing, because the image editor fragment reads
        // seleccionDocumentoEdicion when it is built.
        seleccionDocumentoEdicion = item
        getNextStepFromStart()
    }

    override fun goToEdit() {
        getNextStepFromStart()
    }

    override fun OnReintentarClickListener() {
        // A retry from the error screen goes to the jump step instead of stepping back.
        irAlPasoSalto()
    }

    override fun pulsadoFinal() {
        volverPasoAnterior()
    }


    override fun hideDialog() {
        this.dialogoCargando?.dismiss()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId){
            // The delete menu item returns false, so this activity does not consume it; every
            // other item goes to the base class.
            R.id.borrar_menu ->{return  false }
            else ->{return super.onOptionsItemSelected(item)}
        }
    }

    // A null or blank id leaves storage untouched.
    fun deletePersistence(id:String?){
        if (!id.isNullOrBlank()){
            CoreFacade.getPersistenceManager2().delete(KEY_PREFIX + id)
        }
    }

    // Returns null for a null or blank id, and otherwise returns whatever is stored under the
    // prefixed key, cast to the wrapper type.
    fun cargarPersistencia(id:String?):UploadPersistenceWrapper?{
        return if (!id.isNullOrBlank()){
            CoreFacade.getPersistenceManager2().getObject(KEY_PREFIX + id) as UploadPersistenceWrapper?
        }else{
            null
        }
    }

    // Nothing is stored unless the id is not blank, getInfoPantallasObject() exists and a document is
    // chosen; earlier saved data is then left as it was.
    fun storePersistencia(id:String?){
        //cargamos el wrapper con la info
        if (!id.isNullOrBlank() && getInfoPantallasObject() != null && getDocumentoAsociado() != null){
            val wrapper = UploadPersistenceWrapper(getDocumentoAsociado()!!,getInfoPantallasObject()!!)
            CoreFacade.getPersistenceManager2().storeObject(KEY_PREFIX + id,wrapper)
        }
    }

    override fun onStop() {
        // Saves only while a pending request exists, the upload is not complete and the request is
        // still in the requested state, which is the same state createInfoPantallas checks before
        // reloading.
        if (detallePendiente != null && !procesoSubidaCompleto && detalleDocumentacionPendiente.estado == DetalleDocumentacionPendiente.getEstadoSolicitada()) {
            storePersistencia(detallePendiente?.apiId)
        }

        super.onStop()
    }


    lateinit var starterIntent : Intent

    // Builds a new dialog with no title that the user cannot cancel; showDialog calls this each
    // time, so every upload gets its own dialog.
    fun crearDialogo(){
        dialogoCargando = Dialog(this,com.elroro.R.style.DialogTheme)
        dialogoCargando?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogoCargando?.setContentView(R.layout.dialogo_cargando)
        dialogoCargando?.setCancelable(false)
    }

    var dialogoCargando : Dialog? = null

    // Plays the animation in a loop between the "loop" and "loop-end" markers while the upload
    // runs.
    fun showDialog() {
        crearDialogo()
        val animationView = dialogoCargando?.findViewById<LottieAnimationView>(R.id.animacion)
        dialogoCargando?.show()
        animationView?.setMaxFrame("loop-end")
        animationView?.setMinFrame("loop")
        animationView?.loop(true)
        animationView?.playAnimation()
    }

    // On the UI thread, stops the loop and plays the "ok" or "ko" section once. When that ends,
    // success moves on through getNextStepFromStart, and failure sets pasoError and calls
    // gotoStep, which shows the error fragment. The dialog itself is not dismissed here;
    // hideDialog does that.
    fun endDialog(exito:Boolean){
        this@SubidaGenericaActivity.runOnUiThread {
            val animationView = dialogoCargando?.findViewById<LottieAnimationView>(R.id.animacion)
            animationView?.pauseAnimation()
            animationView?.loop(false)
            if (exito) {
                animationView?.setMaxFrame("ok-end")
                animationView?.setMinFrame("ok")
            } else {
                animationView?.setMaxFrame("ko-end")
                animationView?.setMinFrame("ko")
            }
            animationView?.playAnimation()
            if (animationView != null) {
                // A new listener is added on each call, and only the end callback acts.
                animationView.addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator?) {
                        animationView.pauseAnimation()
                        if (exito) {
                            animationView.setMinAndMaxFrame("ok-end")
                            getNextStepFromStart()
                        } else {
                            animationView.setMinAndMaxFrame("ko-end")
                            this@SubidaGenericaActivity.setPasoActual(pasoError)
                            gotoStep()
                        }
                    }

                    override fun onAnimationCancel(animation: Animator?) {

                    }

                    override fun onAnimationRepeat(animation: Animator?) {

                    }

                    override fun onAnimationStart(animation: Animator?) {

                    }

                })
            }
        }


    }


    // Fragment tags and step numbers for the navigation maps above; the start step, finNavegacion,
    // pasoError and pasoNulo come from the base class.
    companion object {

        var LOG_TAG = "SubidaGenericaActivity"

        internal val TAG_FRAGMENT_DOCUMENTOS = "FRAGMENT_SUBIDA_DOCUMENTOS"
        internal val TAG_FRAGMENT_EDICION = "FRAGMENT_SUBIDA_EDICION"
        internal val TAG_FRAGMENT_EDICION_IMAGEN = "FRAGMENT_SUBIDA_EDICION_IMAGEN"
        internal val TAG_FRAGMENT_FINAL = "FRAGMENT_SUBIDA_FINAL"
        internal val TAG_FRAGMENT_ERROR = "FRAGMENT_SUBIDA_ERROR"


        internal val PASO_SUBIDA_MULTIPLE = 2
        internal val PASO_SUBIDA_EDICION = 3
        internal val PASO_SUBIDA_EDICION_IMAGEN = 4
        internal val PASO_SUBIDA_FINAL = 5
        internal val PASO_SUBIDA_ERROR = PASO_SUBIDA_FINAL
    }

}
