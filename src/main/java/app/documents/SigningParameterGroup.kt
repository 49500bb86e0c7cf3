package app.documents

import java.io.Serializable
import java.util.Hashtable
import java.util.Vector

/**
 * Representa un grupo de parametros de firma con una etiqueta identificadora
 * y una lista de parametros asociados.
 */
class SigningParameterGroup(data: Hashtable<String, Any>) : Serializable {

    private val etiquetaKey = "ETIQUETA"
    private val parametrosKey = "PARAMETROS"

    /**
     * A missing label becomes an empty string, and a value that is not a String throws
     * ClassCastException.
     */
    val etiqueta: String = data[etiquetaKey] as String? ?: ""
    val parametros: ArrayList<SigningParameter> = ArrayList()

    init {
        // Without PARAMETROS the list stays empty, and an element that is not a Hashtable makes
        // the cast below throw.
        val rawParams = data[parametrosKey] as Vector<*>? ?: Vector<Hashtable<String, Any>>()
        for (rawParam in rawParams) {
            @Suppress("UNCHECKED_CAST")
            parametros.add(SigningParameter(rawParam as Hashtable<String, Any>))
        }
    }
}
