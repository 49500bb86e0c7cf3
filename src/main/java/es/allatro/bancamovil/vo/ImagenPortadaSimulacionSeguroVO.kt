package es.allatro.bancamovil.vo

import java.io.Serializable
import java.util.Hashtable

/** The cover image of an insurance simulation (IMAGEN_PORTADA); empty when it has no URL. */
class ImagenPortadaSimulacionSeguroVO(datos: Hashtable<*, *>) : Serializable {
	var url: String? = datos["URL"] as String?

	fun isEmpty(): Boolean = url.isNullOrEmpty()
}
