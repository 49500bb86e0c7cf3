/*
 * Holds the RESULTADO string read from a Hashtable at construction; a missing entry throws on the
 * cast.
 */
package es.allatro.bancamovil.vo

import java.io.Serializable
import java.util.Hashtable

class AmpliarLimiteTarjetaSolicitarMasResponseVO(data: Hashtable<String, Any>) : Serializable {

    private val RESULTADO_KEY = "RESULTADO"

    private var resultado: String = ""

    init {
        resultado = data[RESULTADO_KEY] as String
    }
}
