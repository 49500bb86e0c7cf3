package insurance.vo

import java.util.ArrayList
import java.util.Hashtable
import java.util.Vector

/**
 * Datos textuales y de imagen de una tarifa plana.
 */
class FlatRateTexts(data: Hashtable<String, Any>) {

    /**
     * URL de la imagen que muestra la descripción de la tarifa.
     */
    var imageUrl: String? = (data[URL_IMAGEN] ?: "") as String

    /**
     * URL de la imagen del título.
     */
    var titleImageUrl: String? = (data[URL_IMAGEN_TITULO] ?: "") as String

    /**
     * Vídeo incrustado de descripción de la tarifa.
     */
    var videoEmbed: String? = (data[VIDEO_INCRUSTADO] ?: "") as String

    /**
     * URL del video de descripción de la tarifa.
     */
    var videoUrl: String? = (data[URL_VIDEO] ?: "") as String

    /**
     * Título principal de la tarifa.
     */
    var title: String? = (data[TITULO] ?: "") as String

    /**
     * Subtítulo de la tarifa.
     */
    var subtitle: String? = (data[SUBTITULO] ?: "") as String

    /**
     * Beneficios de la tarifa.
     */
    var benefits: Vector<*>? = (data[BENEFICIOS] ?:
            Vector<Any>()) as Vector<*>

    /**
     * Más ventajas, sin transformar.
     *
     * Hash table is a transitional object. It is transformed to a [FlatRateAdvantages]
     */
    var moreAdvantages: Hashtable<*, *>? = (data[MAS_VENTAJAS] ?:
            Hashtable<Any, Any>()) as Hashtable<*, *>

    /**
     * Beneficios transformados a partir de las respuestas del hash.
     */
    var benefitItems: ArrayList<FlatRateBenefitTexts>

    /**
     * Más ventajas transformadas a [FlatRateAdvantages].
     */
    var advantages: FlatRateAdvantages

    /**
     * Keys read from the map. A missing key gives an empty string or an empty collection, but a
     * present value of another type throws ClassCastException.
     */
    companion object {

        const val URL_IMAGEN = "URL_IMAGEN"

        const val URL_IMAGEN_TITULO = "URL_IMAGEN_TITULO"

        const val VIDEO_INCRUSTADO = "VIDEO_INCRUSTADO"

        const val URL_VIDEO = "URL_VIDEO"

        const val TITULO = "TITULO"

        const val SUBTITULO = "SUBTITULO"

        const val BENEFICIOS = "BENEFICIOS"

        const val MAS_VENTAJAS = "MAS_VENTAJAS"

    }

    /**
     * Runs after the property initializers above, so benefits and moreAdvantages already hold the
     * map values or their empty defaults.
     */
    init {
        val beneficios = benefits as Vector<*>
        this.benefitItems = ArrayList()
        // Every element of BENEFICIOS must be a Hashtable or the cast throws; an empty vector
        // leaves benefitItems empty.
        for (b in beneficios) {
            benefitItems.add(FlatRateBenefitTexts(b as Hashtable<*, *>))
        }
        this.advantages = FlatRateAdvantages(moreAdvantages)
    }

}
