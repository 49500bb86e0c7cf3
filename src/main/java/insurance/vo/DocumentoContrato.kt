package insurance.vo

import java.io.Serializable
import java.util.Hashtable

/** One document of the flat rate hiring documents (DOCUMENTOS). */
class DocumentoContrato(private val data: Hashtable<String, Any>) : Serializable {
    fun tipo(): String = data["TIPO"] as String? ?: ""
    fun titulo(): String = data["TITULO"] as String? ?: tipo()
    fun url(): String = data["URL"] as String? ?: ""
}
