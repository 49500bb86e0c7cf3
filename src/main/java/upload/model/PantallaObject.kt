/*
 * Describes one screen of the upload flow: titles, texts and icon come straight from the
 * constructor, while name, url and mime type are copied from an optional document. The eliminar
 * flag holds the only deletion state; marcarParaEliminar sets it and isPendienteEliminar reads it.
 */
package upload.model

import app.documents.UploadItemDocument
import java.io.Serializable

class PantallaObject (documento: UploadItemDocument?, tituloToolBar: String, icono: Int, titulo: String, textoPrincipal: String, textos: ArrayList<String>, eventoFlurry: String, secuencia: Int? = 1) : Serializable {

    companion object {
        val VIEW_ADD = 0
        val VIEW_IMAGEN = 1
        val PDF = "pdf"

    }

    var imageFilePath: String? = null
    var url_upload: String? = null
    var imgUploaded = false
    var uriImagen: String? = documento?.tipo
    var url: String? = documento?.url
    var tipo: String? = documento?.urlUpload

    var tituloToolBar: String? = null
    var icono: Int? = null
    var titulo: String? = null
    var textoPrincipal: String? = null
    var textos = ArrayList<String>()
    var eventoFlurry = ""
    var mimeType = ""
    var iTemViewType: Int = VIEW_ADD
    // "S" marks the screen as pending deletion, "N" keeps it
    var eliminar = "N"
    var secuencia: Int = 0
    var nombre = ""

    init {
        // mimeType keeps its empty default when the document is null or has no mime type.
        if (!documento?.mimeType.isNullOrEmpty()) {
            this.mimeType = documento?.mimeType!!
        }
        this.nombre = documento?.nombre ?: ""
        this.tituloToolBar = tituloToolBar
        this.icono = icono
        this.titulo = titulo
        this.textoPrincipal = textoPrincipal
        this.textos = textos
        this.eventoFlurry = eventoFlurry
        // An explicit null secuencia becomes 0, while leaving out the argument gives 1.
        this.secuencia = secuencia ?: 0

    }

    fun marcarParaEliminar() {
        this.eliminar = "S"
    }

    fun isPendienteEliminar(): Boolean {
        // The check ignores case, so "s" also counts as pending.
        return this.eliminar.equals("S", ignoreCase = true)
    }
}
