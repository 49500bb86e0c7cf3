/*
 * Holds a legal text and its URL, both required: a missing or non-string value throws during
 * construction.
 */
package app.connection

import java.io.Serializable
import java.util.Hashtable

class LegalConditions(data: Hashtable<String, Any>) : Serializable {
    private val textoKey = "TEXTO"
    private val urlKey = "URL"

    private var texto = ""
    private var url = ""

    init {
        texto = data[textoKey] as String
        url = data[urlKey] as String

    }
}
