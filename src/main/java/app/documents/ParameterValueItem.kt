package app.documents

import java.io.Serializable
import java.util.Hashtable

/**
 * Representa un valor de un parametro de firma diferida junto con su tipo.
 */
class ParameterValueItem(data: Hashtable<String, Any>) : Serializable {

    private val valorKey = "VALOR"
    private val tipoKey = "TIPO"

    /**
     * A missing VALOR or TIPO becomes an empty string, and non-String values throw
     * ClassCastException.
     */
    val valor: String = data["VALOR"] as String? ?: ""
    val tipo: String = data[tipoKey] as String? ?: ""

    companion object
}
