package insurance.vo

import java.io.Serializable
import java.util.Hashtable

/** The "more advantages" block of the flat rate texts (MAS_VENTAJAS), as the server sends it. */
class FlatRateAdvantages(val data: Hashtable<*, *>?) : Serializable
