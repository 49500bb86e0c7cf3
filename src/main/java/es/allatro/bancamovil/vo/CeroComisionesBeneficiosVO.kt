/*
 * Wraps one benefit entry read from a Hashtable. Each of its four text fields falls back to an
 * empty string when its key is absent.
 */
package es.allatro.bancamovil.vo

import java.io.Serializable
import java.util.Hashtable

class CeroComisionesBeneficiosVO(data: Hashtable<*, *>) : Serializable {

    private val ICONO_KEY = "ICONO"
    private val URL_ICONO_KEY = "URL_ICONO"
    private val TITULO_KEY = "TITULO"
    private val SUBTITULO_KEY = "SUBTITULO"

    var icono: String? = data[ICONO_KEY] as String? ?: ""
    var urlIcono: String? = data[URL_ICONO_KEY] as String? ?: ""
    var titulo: String? = data[TITULO_KEY] as String? ?: ""
    var subtitulo: String? = data[SUBTITULO_KEY] as String? ?: ""

    /**
     * This is true when URL_ICONO was absent, because the initializer stores an empty string in
     * that case.
     */
    fun checkNullUrlIcono(): Boolean {
        return isNullOrEmpty(urlIcono)
    }

    fun isNullOrEmpty(str: String?): Boolean {
        return (str == null || str.length == 0)
    }

}
