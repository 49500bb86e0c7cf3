package app.documents

import java.io.Serializable
import java.util.Hashtable
import java.util.Vector

/**
 * Representa un parametro de firma con su etiqueta descriptiva
 * y la lista de valores disponibles.
 */
class SigningParameter(data: Hashtable<String, Any>) : Serializable {

    private val etiquetaKey = "ETIQUETA"
    private val valoresKey = "VALORES"

    val etiqueta: String = data[etiquetaKey] as String? ?: ""
    val valores: ArrayList<ParameterValueItem> = ArrayList()

    init {
        // Without VALORES the parameter has no values, and each element must be a Hashtable or the
        // cast below throws.
        val rawValues = data[valoresKey] as Vector<*>? ?: Vector<Hashtable<String, Any>>()
        for (rawValue in rawValues) {
            @Suppress("UNCHECKED_CAST")
            valores.add(ParameterValueItem(rawValue as Hashtable<String, Any>))
        }
    }
}
