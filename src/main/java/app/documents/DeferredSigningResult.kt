package app.documents

import java.io.Serializable
import java.util.Hashtable

/**
 * Representa los datos relacionados con el resultado
 * de una firma diferida.
 */
class DeferredSigningResult(data: Hashtable<String, Any>) : Serializable {

    private val txtTituloKey = "TXT_TITULO"
    private val txtDescripcionKey = "TXT_DESCRIPCION"
    private val txtAvisoKey = "TXT_AVISO"

    /**
     * Each missing text becomes an empty string, and a value that is not a String throws
     * ClassCastException during construction.
     */
    val txtTitulo: String = data["TXT_TITULO"] as String? ?: ""
    val txtDescripcion: String = data[txtDescripcionKey] as String? ?: ""
    val txtAviso: String = data[txtAvisoKey] as String? ?: ""
}
