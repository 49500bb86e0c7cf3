/*
 * Builds a serializable value object from a Hashtable, reading five fixed keys into mutable String
 * properties that fall back to an empty string when a key is absent.
 */
package app.documents

import java.io.Serializable
import java.util.Hashtable

class SignatureHeaderVO (data: Hashtable<String, Any>): Serializable {
    private val KEY_ID_ICONO = "ID_ICONO"
    private val KEY_URL_ICONO = "URL_ICONO"
    private val KEY_TITULO = "TITULO"
    private val KEY_SUBTITULO_1 = "SUBTITULO_1"
    private val KEY_SUBTITULO_2 = "SUBTITULO_2"
    /**
     * A value present but not a String makes this cast throw instead of falling back.
     */
    var idIcono: String = data[KEY_ID_ICONO] as String? ?: ""
    var urlIcono: String = data[KEY_URL_ICONO] as String? ?: ""
    var titulo: String = data[KEY_TITULO] as String? ?: ""
    var subtitulo1: String = data[KEY_SUBTITULO_1] as String? ?: ""
    var subtitulo2: String = data[KEY_SUBTITULO_2] as String? ?: ""

    companion object {
    }
}
