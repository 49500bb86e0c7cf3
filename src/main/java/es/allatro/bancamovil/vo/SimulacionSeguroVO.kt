package es.allatro.bancamovil.vo

import java.io.Serializable
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Hashtable
import java.util.Locale
import java.util.Vector

/**
 * Objetos utilizados para simulaciones donde se debe indicar si se quiere aceptar un seguro de entre un listado de items.
 */
class SimulacionSeguroVO(datos: Hashtable<*, *>) : Serializable {
	private val version = 1L
	/**Establece el valor del crédito que vamos a obtener */
	var importe: String?
	/** Moneda del crédito*/
	var moneda: String?
	/**Periodicidad del pago seleccionado*/
	var codigoPeriodicidadPago: String?
	/**Indica si el usuario quiere aceptar el seguro**/
	var tieneSeguro: String?
	/**Titulo de la operación al aceptar el seguro**/
	var tituloConSeguro: String?
	/**Titulo de la operación al rechazar el seguro**/
	var tituloSinSeguro: String?
	/**Portada del crédito**/
	var imagenPortada: ImagenPortadaSimulacionSeguroVO?
	private var listado: Vector<*>?

	var listadoItems: ArrayList<ListadoItemsSimulacionSeguroVO> = ArrayList()
	/**
	 * Fixed to the es-ES locale whatever the device settings.
	 */
	private val df = NumberFormat.getNumberInstance(Locale("es", "ES")) as DecimalFormat

	/**
	 * Scalar fields become null when their key is absent, but a present non-String value throws
	 * ClassCastException. IMAGEN_PORTADA is required: without it, construction fails with
	 * NullPointerException.
	 */
	init {
		importe = datos[importeKey] as String?
		moneda = datos[monedaKey] as String?
		codigoPeriodicidadPago = datos[periodicidadPagoKey] as String?
		tieneSeguro = datos[tieneSeguroKey] as String?
		tituloConSeguro = datos[tituloConSeguroKey] as String?
		tituloSinSeguro = datos[tituloSinSeguroKey] as String?
		val hashtable = datos[imagenPortadaKey] as Hashtable<*, *>?
		imagenPortada = ImagenPortadaSimulacionSeguroVO(hashtable!!)
		// A missing LISTA_DE_ITEMS leaves listadoItems empty. Every element present must be a
		// Hashtable, or construction throws ClassCastException.
		listado = datos[listaItemsKey] as Vector<*>? ?: Vector<Any?>()
		for (o in listado as Vector<*>) {
			listadoItems.add(ListadoItemsSimulacionSeguroVO(o as Hashtable<*, *>))
		}
	}

	/**
	 * Keys read from the incoming Hashtable.
	 */
	companion object {
		private const val importeKey = "IMPORTE"
		private const val monedaKey = "MONEDA"
		private const val periodicidadPagoKey = "CODIGO_DE_PERIODICIDAD_PAGO"
		private const val tieneSeguroKey = "TIENE_SEGURO"
		private const val tituloConSeguroKey = "TITULO_CON_SEGURO"
		private const val tituloSinSeguroKey = "TITULO_SIN_SEGURO"
		private const val imagenPortadaKey = "IMAGEN_PORTADA"
		private const val listaItemsKey = "LISTA_DE_ITEMS"
	}

}
