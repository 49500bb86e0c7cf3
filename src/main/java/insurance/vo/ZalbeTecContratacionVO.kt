/*
 * Reads ESTADO from a response table and reports whether it equals EN_ESTUDIO, ignoring case.
 */
package insurance.vo

import java.util.Hashtable

/**
 * VO de tarifa plana contratación.
 */
class ZalbeTecContratacionVO(data: Hashtable<String,Any>) {

	private var estado = ""

	init {
		// A missing key gives an empty string, so isEnEstudio returns false.
		estado = data[ESTADO] as String? ?: ""
	}

	fun isEnEstudio(): Boolean {
		return estado.equals("EN_ESTUDIO", ignoreCase = true)
	}

	companion object{
		private const val ESTADO = "ESTADO"
	}

}
