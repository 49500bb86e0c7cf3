/*
 * Wraps one condition entry read from a Hashtable, with both fields empty when absent, and reports
 * whether the condition is mandatory.
 */
package es.allatro.bancamovil.vo

import java.io.Serializable
import java.util.Hashtable

class CeroComisionesCondicionesVO(data: Hashtable<*, *>) : Serializable {

    private val CONDICION_KEY = "CONDICION"
    private val OBLIGATORIA_KEY = "OBLIGATORIA"

    var condicion: String? = data[CONDICION_KEY] as String? ?: ""
    var obligatoria: String? = data[OBLIGATORIA_KEY] as String? ?: ""

    // "S" (any case) marks the condition as mandatory
    fun isObligatoria(): Boolean {
        // A null or empty value yields false.
        return obligatoria.equals("S", ignoreCase = true)
    }

}
