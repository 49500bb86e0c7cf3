package es.allatro.bancamovil.vo

import java.io.Serializable
import java.util.Hashtable

/**
 * Cover image information.
 */
class CoverImage(data: Hashtable<String, Any>) : Serializable
{
    // A missing ID or URL entry leaves the field empty; a non-String value throws
    // ClassCastException.
    private val idKey: String = "ID"
    private val urlKey: String = "URL"
    // isDefault looks for this key's text inside id.
    private val imgDefaultKey: String = "IMG_DEFAULT"

    /**
     * Image id.
     */
    private var id : String = data[idKey] as String? ?: ""

    /**
     * Image URL
     */
    val url : String = data[urlKey] as String? ?: ""

    /**
     * Indicates whether this cover image is the default
     */
    val isDefault : Boolean
        get() {
            return (url.contains("") && id.contains(imgDefaultKey))
        }
}
