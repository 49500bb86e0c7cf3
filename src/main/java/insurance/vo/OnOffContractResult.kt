/*
 * Wraps a contract response map in a serializable object, so a missing or null key yields an empty
 * string instead of failing.
 */
package insurance.vo

import java.io.Serializable
import java.util.Hashtable

class OnOffContractResult (data: Hashtable<String, Any>): Serializable {
    companion object Keys{}

    var result = ""
    var state = ""
    var nucSeguro = ""

    init {
        result = data["RESULTADO"] as String? ?: ""
        state =  data["ESTADO"] as String? ?: ""
        nucSeguro =  data["NUC_SEGURO_ONOFF"] as String? ?: ""
    }

}
