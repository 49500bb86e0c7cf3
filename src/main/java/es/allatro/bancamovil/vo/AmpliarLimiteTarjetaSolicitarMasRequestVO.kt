/*
 * Builds a serializable card limit request from a Hashtable, reading the TARJETA, LIMITE and
 * MONEDA entries once at construction.
 */
package es.allatro.bancamovil.vo

import java.io.Serializable
import java.util.Hashtable

class AmpliarLimiteTarjetaSolicitarMasRequestVO(data: Hashtable<*, *>) : Serializable {
    companion object {
        val TARJETA_KEY = "TARJETA"
        val LIMITE_KEY = "LIMITE"
        val MONEDA_KEY = "MONEDA"
    }

    internal var tarjeta: String = ""
    internal var limite: String = ""
    internal var moneda: String? = null

    init {
        // A missing TARJETA or LIMITE entry throws on the non-null cast, while an absent MONEDA
        // stays null.
        this.tarjeta = data[TARJETA_KEY] as String
        this.limite = data[LIMITE_KEY] as String
        this.moneda = data[MONEDA_KEY] as String?
    }
}
