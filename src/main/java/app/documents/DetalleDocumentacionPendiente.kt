/*
 * Builds a read-only view of a pending document request from a loosely typed Hashtable. The
 * constructor reads the version and the document list from the top-level map. It reads every other
 * field from the nested SOLICITUD_DOCUMENTACION table. After construction, callers can read fields
 * only through the public getters; the companion object holds the side and state string constants.
 */
package app.documents

import java.io.Serializable
import java.util.ArrayList
import java.util.Hashtable
import java.util.Vector

class DetalleDocumentacionPendiente(data: Hashtable<String, Any>) :
    Serializable {
    var versionDocumentos: String
        private set
    /**
     * Nested table that every field except versionDocumentos and listadoDocumentos is read from;
     * it is an empty Hashtable when the input lacks that key.
     */
    private var solicitudDocumentacion: Hashtable<String?, Any?>
    private val versionDocumentosKey: String
    private val documentosKey: String
    var apiId: String
        private set
    private val apiIdKey: String
    private var icono: String
    private val iconoKey: String
    private var urlIcono: String
    private val urlIconoKey: String
    var titulo: String
        private set
    private val tituloKey: String
    var subtitulo: String
        private set
    private val subtituloKey: String
    private var editable: String
    private val editableKey: String
    private var fechaInicio: String
    private val fechaInicioKey: String
    private var fechaFin: String
    private val fechaFinKey: String
    private var tipo: String
    private val tipoKey: String
    var subtipo: String
        private set
    private val subtipoKey: String
    var estado: String
        private set
    private val estadoKey: String
    /**
     * One entry per element of the DOCUMENTOS vector, kept in input order; the list is empty when
     * the key is absent.
     */
    var listadoDocumentos: ArrayList<DocumentoSubidaFicheros>
        private set
    private val solicitudDocumentacionKey: String
    private val urlUploadMultipleKey: String
    private var tamMaxFichero: String
    private val tamMaxFicheroKey: String
    var tamMaxTotalUpload: String
        private set
    private val tamMaxTotalUploadKey: String
    var urlUploadMultiple: String
        private set

    /**
     * Every key is assigned before any lookup, because the reads below depend on the key fields
     * already holding their values.
     */
    init {
        versionDocumentosKey = "VERSION_DOCUMENTOS"
        iconoKey = "ICONO"
        urlIconoKey = "URL_ICONO"
        tituloKey = "TITULO"
        subtituloKey = "SUBTITULO"
        solicitudDocumentacionKey = "SOLICITUD_DOCUMENTACION"
        apiIdKey = "API_ID"
        editableKey = "EDITABLE"
        fechaInicioKey = "FECHA_INICIO"
        fechaFinKey = "FECHA_FIN"
        tipoKey = "TIPO"
        subtipoKey = "SUBTIPO"
        estadoKey = "ESTADO"
        documentosKey = "DOCUMENTOS"
        urlUploadMultipleKey = "URL_UPLOAD_MULTIPLE"
        tamMaxFicheroKey = "TAM_MAX_FICHERO"
        tamMaxTotalUploadKey = "TAM_MAX_TOTAL_UPLOAD"
        listadoDocumentos = ArrayList()
        // A missing key yields an empty string, but a present value that is not a String makes the
        // cast throw ClassCastException.
        versionDocumentos = data[versionDocumentosKey] as String? ?: ""
        // For example, data holding only VERSION_DOCUMENTOS="2" gives versionDocumentos "2" and
        // makes apiId, titulo, estado and the other nested fields all "".
        solicitudDocumentacion = data[solicitudDocumentacionKey] as Hashtable<String?, Any?>? ?: Hashtable()
        apiId = solicitudDocumentacion[apiIdKey] as String? ?: ""
        icono = solicitudDocumentacion[iconoKey] as String? ?: ""
        urlIcono = solicitudDocumentacion[urlIconoKey] as String? ?: ""
        titulo = solicitudDocumentacion[tituloKey] as String? ?: ""
        subtitulo = solicitudDocumentacion[subtituloKey] as String? ?: ""
        editable = solicitudDocumentacion[editableKey] as String? ?: ""
        fechaInicio = solicitudDocumentacion[fechaInicioKey] as String? ?: ""
        fechaFin = solicitudDocumentacion[fechaFinKey] as String? ?: ""
        tipo = solicitudDocumentacion[tipoKey] as String? ?: ""
        subtipo = solicitudDocumentacion[subtipoKey] as String? ?: ""
        estado = solicitudDocumentacion[estadoKey] as String? ?: ""
        urlUploadMultiple = solicitudDocumentacion[urlUploadMultipleKey] as String? ?: ""
        tamMaxFichero = solicitudDocumentacion[tamMaxFicheroKey] as String? ?: ""
        tamMaxTotalUpload = solicitudDocumentacion[tamMaxTotalUploadKey] as String? ?: ""
        // A missing DOCUMENTOS key gives an empty Vector, so the loop adds nothing.
        val documentos = data[documentosKey] as Vector<*>? ?: Vector<Any>()
        for (documento in documentos) {
            // A null or non-Hashtable element fails this cast and aborts construction.
            listadoDocumentos.add(DocumentoSubidaFicheros((documento as Hashtable<*, *>)))
        }

    }

    companion object {

        /**
         * Side labels for a document, front and back respectively.
         */
        const val ANVERSO_TYPE = "ANVERSO"
        const val REVERSO_TYPE = "REVERSO"
        private var ESTADO_SOLICITADA = "SOLICITADA"
        /**
         * Returns the private ESTADO_SOLICITADA, whose initial value is "SOLICITADA".
         */
        fun getEstadoSolicitada(): String {
            return ESTADO_SOLICITADA
        }

    }
}
