/*
 * Builds a serializable view object from a Hashtable keyed by fixed strings. Each text field is
 * read under its key and falls back to an empty string, or to "N" for the banner flag. The init
 * block turns each element of three Vector entries into a typed list. The helper methods then
 * query those lists, filtering optional conditions and picking a higher level by name, and they
 * check the banner URL and the banner flag.
 */
package es.allatro.bancamovil.vo

import java.io.Serializable
import java.util.ArrayList
import java.util.Hashtable
import java.util.Vector

class CeroComisionesVO(data: Hashtable<String, Any>) : Serializable {

    private val versionKey = "VERSION"
    private val nivelKey = "NIVEL"
    private val fechaCalculoKey = "FECHA_CALCULO"
    private val programaKey = "PROGRAMA"
    private val tituloKey = "TITULO"
    private val iconoBannerKey = "ICONO_BANNER"
    private val urlBannerKey = "URL_BANNER"
    private val bannerBackgroundColorMainKey = "BANNER_BACKGROUND_COLOR_MAIN"
    private val bannerBackgroundColorNivelKey = "BANNER_BACKGROUND_COLOR_NIVEL"
    private val subtituloKey = "SUBTITULO"
    private val subtituloBeneficiosKey = "SUBTITULO_BENEFICIOS"
    private val beneficiosKey = "BENEFICIOS"
    private val infoNivelesSuperioresKey = "INFO_NIVELES_SUPERIORES"
    private val condicionesKey = "CONDICIONES"
    private val mostrarBannerKey = "MOSTRAR_BANNER"

    /**
     * A missing key gives "", but a value that is present and not a String makes the cast throw
     * ClassCastException.
     */
    var version: String? = data[versionKey] as String? ?: ""
    var nivel: String? = data[nivelKey] as String? ?: ""
    var fecha_calculo: String? = data[fechaCalculoKey] as String? ?: ""
    var programa: String? = data[programaKey] as String? ?: ""
    var titulo: String? = data[tituloKey] as String? ?: ""
    var iconoBanner: String? = data[iconoBannerKey] as String? ?: ""
    var urlBanner: String? = data[urlBannerKey] as String? ?: ""
    var bannerBackgroundColorMain: String? =
        data[bannerBackgroundColorMainKey] as String? ?: ""
    var bannerBackgroundColorNivel: String? =
        data[bannerBackgroundColorNivelKey] as String? ?: ""
    var subtitulo: String? = data[subtituloKey] as String? ?: ""
    var subtitulo_beneficios: String? = data[subtituloBeneficiosKey] as String? ?: ""
    /**
     * A missing vector becomes an empty one, so the matching loop in init runs zero times instead
     * of failing.
     */
    var beneficios: Vector<*>? = data[beneficiosKey] as Vector<*>? ?: Vector<Any>()
    var condiciones: Vector<*>? = data[condicionesKey] as Vector<*>? ?: Vector<Any>()
    var nivelesSuperiores: Vector<*>? = data[infoNivelesSuperioresKey] as Vector<*>? ?: Vector<Any>()
    var mostrarBanner: String? = data[mostrarBannerKey] as String? ?: "N"
    /**
     * These three lists start empty and are filled only by the init block.
     */
    var listadoBeneficios: ArrayList<CeroComisionesBeneficiosVO> = arrayListOf()
    var listadoNivelesSuperiores: ArrayList<ZeroCommissionTopLevel> = arrayListOf()
    var listadoCondiciones: ArrayList<CeroComisionesCondicionesVO> = arrayListOf()

    /**
     * Kotlin runs initializers in textual order, so this block must stay below the properties, or
     * it would read lists that are not yet set. Every vector element must be a Hashtable, or the
     * cast throws.
     */
    init {
        for (e in beneficios as Vector<*>) {
            listadoBeneficios.add(
                CeroComisionesBeneficiosVO(
                    e as Hashtable<*, *>
                )
            )
        }
        for (e in nivelesSuperiores as Vector<*>) {
            listadoNivelesSuperiores.add(
                ZeroCommissionTopLevel(
                    e as Hashtable<*, *>
                )
            )
        }
        for (e in condiciones as Vector<*>) {
            listadoCondiciones.add(
                CeroComisionesCondicionesVO(
                    e as Hashtable<*, *>
                )
            )
        }
    }

    /**
     * Returns a new list of the non-mandatory conditions in their original order and leaves
     * listadoCondiciones unchanged.
     */
    fun obtenerListadoCondicionesNoObligatorias() : ArrayList<CeroComisionesCondicionesVO> {
        val list = arrayListOf<CeroComisionesCondicionesVO>()
        for(condicion in listadoCondiciones) {
            if(!condicion.isObligatoria()) {
                list.add(condicion)
            }
        }
        return list
    }

    // Returns the last higher level whose name contains the given one, ignoring case
    fun obtenerNivelSuperior(nivel: String?): ZeroCommissionTopLevel? {
        // Later matches overwrite earlier ones. For example, with levels "Oro" then "Oro Plus" and
        // the argument "oro", the result is "Oro Plus". With no match, the result is null.
        var maxTopLevel: ZeroCommissionTopLevel?  = null

        for (topLevel in listadoNivelesSuperiores) {
            // A null argument, or a higher level whose nivel is null, throws NullPointerException
            // through the !! assertions.
            if(nivel?.let { topLevel.nivel!!.contains(it, true) }!!) {
                maxTopLevel = topLevel
            }
        }
        return maxTopLevel
    }

    /**
     * Returns true when urlBanner is null or empty.
     */
    fun checkNullUrlIcono() : Boolean{
        return isNullOrEmpty(this.urlBanner)
    }

    fun isNullOrEmpty(str: String?): Boolean {
        return str == null || str.isEmpty()
    }

    fun isMostrarBanner(): Boolean {
        // The check ignores case, so "s" also gives true. The default "N" gives false.
        return "S".equals(this.mostrarBanner, true)
    }
}
