package app.documents

import java.io.Serializable
import java.util.Hashtable

/**
 * Texts of the final screen after documents are attached to a pending request. A missing text
 * is null, and the screen then keeps its own.
 */
class AsociarDocumentacionVO(data: Hashtable<String, Any>) : Serializable {
    val titulo: String? = data["TXT_TITULO"] as String?
    val info: String? = data["TXT_INFO"] as String?
    val disponible: String? = data["TXT_DISPONIBLE"] as String?
    val contratoInfo: String? = data["TXT_CONTRATO"] as String?
}
