package es.allatro.bancamovil.vo

import java.io.Serializable
import java.util.Hashtable

class AmpliarLimiteTarjetaContratarRequestVO(data: Hashtable<*, *>) : Serializable {
	var idSimulacion: String = ""
	var tarjeta: String = ""

	companion object {
		val ID_SIMULACION = "ID_SIMULACION"
		val TARJETA = "TARJETA"
	}

	/**
	 * Both keys must map to String values; a missing key or another type makes the cast throw and
	 * construction fails.
	 */
	init {
		tarjeta = data[TARJETA] as String
		idSimulacion = data[ID_SIMULACION] as String
	}
}
