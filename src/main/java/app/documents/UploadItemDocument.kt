/*
 * Builds an upload document descriptor from a hashtable by reading string values under fixed keys,
 * with each missing key giving an empty string. The repeatable flag stays private and is exposed
 * only as a boolean.
 */
package app.documents

import java.io.Serializable
import java.util.Hashtable

/**
 * Representa un elemento de documento para subida de ficheros,
 * construido a partir de una tabla de datos.
 */
class UploadItemDocument(table: Hashtable<*, *>) : Serializable {

    private val tipoKey = "TIPO"
    private val urlKey = "URL"
    private val urlUploadKey = "URL_UPLOAD"
    private val repetibleKey = "REPETIBLE"
    private val secuenciaKey = "SECUENCIA"
    private val maxItemsUploadKey = "MAX_ITEMS_UPLOAD"
    private val tipoMimeKey = "TIPO_MIME"
    private val nombreKey = "NOMBRE"

    /**
     * A present value that is not a String throws ClassCastException during construction.
     */
    val tipo: String = table[tipoKey] as String? ?: ""
    val url: String = table[urlKey] as String? ?: ""
    val urlUpload: String = table[urlUploadKey] as String? ?: ""
    private val repetible: String = table[repetibleKey] as String? ?: ""
    val secuencia: String = table[secuenciaKey] as String? ?: ""
    val maxItemsUpload: String = table[maxItemsUploadKey] as String? ?: ""
    val mimeType: String = table[tipoMimeKey] as String? ?: ""
    val nombre: String = table[nombreKey] as String? ?: ""

    /**
     * True only for "S" or "s"; an empty or absent value gives false.
     */
    val isRepetible: Boolean
        get() = repetible.equals("S", ignoreCase = true)
}
