/*
 * Reads a result code and an authenticated URL from a response table, defaulting each to an empty
 * string when absent.
 */
package insurance.vo

import java.io.Serializable
import java.util.Hashtable

class ObtainSegurosUrlResponseVO(data: Hashtable<String, Any>) : Serializable {
    private val resultKey: String
    private val urlKey: String
    private val result: String
    val authenticatedUrl: String
    /**
     * This is an exact, case-sensitive match, so a missing result reads as not OK.
     */
    val isResultOk get() = result == "OK"

    /**
     * The keys are assigned before the reads that use them.
     */
    init {
        resultKey = "RESULTADO"
        urlKey = "URL_AUTENTICADA"
        result = data[resultKey] as String? ?: ""
        authenticatedUrl = data[urlKey] as String? ?: ""
    }
}
