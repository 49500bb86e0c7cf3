package es.allatro.bancamovil.vo

import java.io.Serializable
import java.util.Hashtable

/** One item of an insurance simulation's list (LISTA_DE_ITEMS). */
class ListadoItemsSimulacionSeguroVO(datos: Hashtable<*, *>) : Serializable {
	var titulo: String? = datos["TITULO"] as String?
	var descripcion: String? = datos["DESCRIPCION"] as String?
}
