package insurance.vo

import java.io.Serializable
import java.util.Hashtable

/** The "more advantages" block of the flat rate texts (MAS_VENTAJAS), as the server sends it: a link text and its URL. */
class FlatRateAdvantages(val data: Hashtable<*, *>?) : Serializable {
    val text: String = data?.get("TEXTO") as String? ?: ""
    val url: String = data?.get("URL") as String? ?: ""
}
