/*
 * Holds a call-back result with a title and subtitle, built from three strings or from a Hashtable
 * keyed by the RESULTADO, TITULO and SUBTITULO constants; isResultadoOK compares the result with
 * "OK", case-sensitively.
 */
package com.elroro.vo

import java.io.Serializable
import java.util.Hashtable

class CallMeBackResponseVO : Serializable {
    private val RESULTADO = "RESULTADO"
    private val TITULO = "TITULO"
    private val SUBTITULO = "SUBTITULO"
    private var resultado: String?
    private var titulo: String?
    private var subtitulo: String?

    constructor(resultado: String, titulo: String, subtitulo: String) {
        this.resultado = resultado
        this.titulo = titulo
        this.subtitulo = subtitulo
    }

    constructor(hashtable: Hashtable<String, Any>?) {
        // A null table or a missing key yields an empty string, while a non-String value under a
        // key throws ClassCastException.
        resultado = hashtable?.get(RESULTADO) as String? ?: ""
        titulo = hashtable?.get(TITULO) as String? ?: ""
        subtitulo = hashtable?.get(SUBTITULO) as String? ?: ""
    }

    fun isResultadoOK(): Boolean {
        return resultado == "OK"
    }

    fun getTitulo(): String? {
        return titulo
    }

    fun getSubtitulo(): String? {
        return subtitulo
    }

}
