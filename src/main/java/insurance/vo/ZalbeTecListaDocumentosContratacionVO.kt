/*
 * Builds one DocumentoContrato for each element of the table's DOCUMENTOS vector, in vector order,
 * during construction.
 */
package insurance.vo

import java.io.Serializable
import java.util.Hashtable
import java.util.Vector

/**
 * VO de tarifa plana que contiene la lista de documentos de contratación.
 */
class ZalbeTecListaDocumentosContratacionVO(data: Hashtable<String,Any>): Serializable {

    var listadoDocumentos = ArrayList<DocumentoContrato>()
        private set
    private var documentos: Vector<*> = Vector<Any>()

    init {
        // A missing entry becomes an empty vector, so the list stays empty.
        documentos = data[DOCUMENTOS] as Vector<*>? ?: Vector<Any>()
        for (d in documentos) {
            // Each element must be a Hashtable, or the cast throws ClassCastException.
            listadoDocumentos.add(DocumentoContrato(d as Hashtable<String,Any>))
        }
    }

    companion object {
        private const val DOCUMENTOS = "DOCUMENTOS"
    }

}
