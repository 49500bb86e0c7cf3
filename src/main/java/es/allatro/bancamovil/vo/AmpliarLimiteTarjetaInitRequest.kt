/*
 * Holds the card value from a Hashtable's TARJETA entry in a serializable request.
 */
package es.allatro.bancamovil.vo

import java.io.Serializable
import java.util.Hashtable

class AmpliarLimiteTarjetaInitRequest(data:Hashtable<*,*>):Serializable {
    companion object {
        internal val TARJETA_KEY = "TARJETA";
    }
    var tarjeta = ""
        private set

    init {
        // A missing or non-String entry makes this cast throw.
        this.tarjeta = data[TARJETA_KEY] as String
    }

}
