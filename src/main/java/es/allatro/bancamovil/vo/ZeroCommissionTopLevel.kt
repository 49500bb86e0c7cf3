/*
 * Reads one level from a Hashtable keyed by fixed strings. Nine text fields fall back to an empty
 * string when their key is absent. The BENEFICIOS and CONDICIONES Vectors of nested Hashtables are
 * turned into benefit and condition objects, all during construction. Callers then get the stored
 * benefit list, or a newly filtered list of the conditions that are not mandatory.
 */
package es.allatro.bancamovil.vo

import java.io.Serializable
import java.util.Hashtable
import java.util.Vector

class ZeroCommissionTopLevel(data: Hashtable<*, *>) : Serializable {

    private val nivelKey: String = "NIVEL"
    private val tituloKey: String = "TITULO"
    private val tituloInfoKey: String = "TITULO_INFO"
    private val subtituloKey: String = "SUBTITULO"
    private val subtituloCumplirKey: String = "SUBTITULO_CUMPLIR"
    private val iconoBannerKey: String = "ICONO_BANNER"
    private val urlBannerKey: String = "URL_BANNER"
    private val bannerBackgroundColorMainKey: String = "BANNER_BACKGROUND_COLOR_MAIN"
    private val bannerBackgroundColorNivelKey: String = "BANNER_BACKGROUND_COLOR_NIVEL"

    private val beneficiosKey: String = "BENEFICIOS"
    private val condicionesKey: String = "CONDICIONES"

    val nivel: String
    val titulo: String
    val titulo_info: String
    val subtitulo: String
    val subtitulo_cumplir: String
    val iconoBanner: String
    val urlBanner: String
    val bannerBackgroundColorMain: String
    val bannerBackgroundColorNivel: String

    private val beneficios: Vector<*>
    private val condiciones: Vector<*>

    private val benefitItems: ArrayList<CeroComisionesBeneficiosVO> = ArrayList()
    private val conditionItems: ArrayList<CeroComisionesCondicionesVO> = ArrayList()

    init {
        // An absent key gives an empty string, but a present value that is not a String throws
        // ClassCastException.
        nivel = data[nivelKey] as String? ?: ""
        titulo = data[tituloKey] as String? ?: ""
        titulo_info = data[tituloInfoKey] as String? ?: ""
        subtitulo = data[subtituloKey] as String? ?: ""
        subtitulo_cumplir = data[subtituloCumplirKey] as String? ?: ""
        iconoBanner = data[iconoBannerKey] as String? ?: ""
        urlBanner = data[urlBannerKey] as String? ?: ""
        bannerBackgroundColorMain = data[bannerBackgroundColorMainKey] as String? ?: ""
        bannerBackgroundColorNivel = data[bannerBackgroundColorNivelKey] as String? ?: ""

        // A missing BENEFICIOS gives an empty Vector, so benefitItems stays empty. Each element
        // must be a Hashtable, or the cast throws.
        beneficios = data[beneficiosKey] as Vector<*>? ?: Vector<Any>()
        beneficios.forEach { vectorItem ->
            benefitItems.add(CeroComisionesBeneficiosVO(vectorItem as Hashtable<*, *>))
        }

        condiciones = data[condicionesKey] as Vector<*>? ?: Vector<Any>()
        condiciones.forEach { vectorItem ->
            conditionItems.add(CeroComisionesCondicionesVO(vectorItem as Hashtable<*, *>))
        }
    }

    /**
     * Returns the internal list itself rather than a copy, so any change the caller makes shows up
     * here too.
     */
    fun getListadoBeneficios(): ArrayList<CeroComisionesBeneficiosVO> {
        return benefitItems
    }

    fun obtenerListadoCondicionesNoObligatorias() : ArrayList<CeroComisionesCondicionesVO> {
        // Builds a new list on each call and keeps the original order. For example, conditions
        // whose isObligatoria() gives true, false, false yield the last two.
        val condiciones: ArrayList<CeroComisionesCondicionesVO> = ArrayList()
        conditionItems.forEach { vectorItem ->
            if (!vectorItem.isObligatoria()) {
                condiciones.add(vectorItem)
            }
        }
        return condiciones
    }

    fun isNullOrEmpty(str: String?): Boolean {
        return str == null || str.isEmpty()
    }

    /**
     * urlBanner is never null after init, so this is true only when URL_BANNER was absent or
     * empty.
     */
    fun checkNullUrlIcono(): Boolean {
        return isNullOrEmpty(urlBanner)
    }
}
