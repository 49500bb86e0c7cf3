/*
 * Builds a document entry from a raw Hashtable by fixed keys; its values are set only at
 * construction.
 */
package es.allatro.bancamovil.vo

import java.io.Serializable
import java.util.Hashtable

class DocumentoVO(document: Hashtable<*, *>) : Serializable {

    private val tituloKey = "TITULO"
    private val urlKey = "URL"
    private val obligatorioKey = "OBLIGATORIO"
    private val pdfKey = "PDF"

    var titulo = ""
        private set
    var url = ""
        private set
    var obligatorio: Boolean = false
        private set

    var pdf: String? = null
        private set

    init {
        // The String cast throws if TITULO or URL is missing; only PDF may be absent.
        titulo = document[tituloKey] as String
        url = document[urlKey] as String
        // Only S, in either case, marks the document mandatory; a missing key gives false.
        obligatorio = "S".equals(document[obligatorioKey] as String?, ignoreCase = true)
        pdf = document[pdfKey] as String?
    }
}
