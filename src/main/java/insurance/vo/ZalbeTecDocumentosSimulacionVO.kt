/*
 * Holds the URL_DOCUMENTO entry of a response table in a serializable object whose URL is set only
 * here.
 */
package insurance.vo

import java.io.Serializable
import java.util.Hashtable

class ZalbeTecDocumentosSimulacionVO(data: Hashtable<String,Any>): Serializable {

    var urlDocumento = ""
        private set

    init {
        // An absent key yields an empty string.
        urlDocumento = data[URL_DOCUMENTO] as String? ?: ""
    }

    companion object {

        private const val URL_DOCUMENTO = "URL_DOCUMENTO"

    }

}
