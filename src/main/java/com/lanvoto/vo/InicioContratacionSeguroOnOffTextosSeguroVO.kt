/*
 * Reads the texts of the hiring start from a Hashtable at construction, casting each value to
 * String, or to Vector for the benefits; a value of another type makes the cast throw. Missing
 * text keys become empty strings and missing benefits an empty Vector, while backgroundImageUrl,
 * videoUrl and saveMoreUrl stay null.
 */
package com.lanvoto.vo

import java.io.Serializable
import java.util.Hashtable
import java.util.Vector

/** Texts of the first step of the on/off hiring (SEGUROS of the hiring start). */
class InicioContratacionSeguroOnOffTextosSeguroVO(data: Hashtable<String, Any>) : Serializable {
    val backgroundImageUrl: String? = data["URL_IMAGEN_FONDO"] as String?
    val videoImageUrl: String? = data["URL_IMAGEN_VIDEO"] as String? ?: ""
    val videoUrl: String? = data["URL_VIDEO"] as String?
    val title: String = data["TITULO"] as String? ?: ""
    val subtitle: String = data["SUBTITULO"] as String? ?: ""
    val videoSubtitle: String = data["SUBTITULO_VIDEO"] as String? ?: ""
    val preBenefitsText: String = data["TEXTO_PRE_BENEFICIOS"] as String? ?: ""
    val saveMoreText: String = data["TEXTO_SABER_MAS"] as String? ?: ""
    val saveMoreUrl: String? = data["URL_SABER_MAS"] as String?
    val buttonText: String = data["TEXTO_BOTON"] as String? ?: ""
    val benefits: Vector<*>? = data["BENEFICIOS"] as Vector<*>? ?: Vector<Any>()
}
