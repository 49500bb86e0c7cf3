package app.documents

import java.io.Serializable
import java.util.Hashtable

/**
 * A document of a pending signature (an entry of DOCUMENTOS): its title and the URL it is
 * downloaded from. A missing field becomes "".
 */
class DetalleFirmaPendienteDocumentosVO(table: Hashtable<*, *>) : Serializable {
    private val title: String = table["TITULO"] as String? ?: ""
    private val url: String = table["URL"] as String? ?: ""

    fun getTitle(): String = title
    fun getUrl(): String = url
}
