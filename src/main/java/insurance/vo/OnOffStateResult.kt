/*
 * Reads an on/off state response into read-only strings.
 */
package insurance.vo

import java.io.Serializable
import java.util.Hashtable

class OnOffStateResult(data: Hashtable<String, Any>?): Serializable {

    companion object Keys{}

    /**
     * A null map or a missing key gives an empty string for every field, so callers never get
     * null.
     */
    val state = data?.get("ESTADO") as String? ?: ""
    val protectedUntil = data?.get("FECHA_PROTEGIDO_HASTA") as String? ?: ""
    val lastActivationDate = data?.get("FECHA_ULTIMA_ACTIVACION") as String? ?: ""
    val lastDeactivationDate = data?.get("FECHA_ULTIMA_DESACTIVACION") as String? ?: ""
}
