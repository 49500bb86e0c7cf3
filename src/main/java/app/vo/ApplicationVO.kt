/*
 * Builds an application record from a Hashtable keyed by uppercase field names, copying each entry
 * into a mutable property.
 */
package app.vo

import java.io.Serializable
import java.util.Hashtable

class ApplicationVO(data: Hashtable<*, *>) : Serializable{

    private val apiIdKey = "API_ID"
    private val nameKey = "NOMBRE"
    private val descriptionKey = "DESCRIPCION"
    private val dateKey = "FECHA_ALTA"
    private val urlKey = "URL"
    private val urlIconKey = "URL_ICONO"
    private val permissionsKey = "PERMISOS"
    private val accessKey = "ACCESOS"

    var apiId: String = ""
    var nombre: String = ""
    var descripcion: String = ""
    var fechaAlta: String = ""
    var url: String? = ""
    var urlIcono: String? = ""
    /**
     * Not read from the table; it stays false until a caller sets it.
     */
    var showDetalle: Boolean = false
    var permisos: String = ""
    var accesos: String = ""

    /**
     * The casts to non-null String throw if a key is missing or holds another type; only url and
     * urlIcono accept null.
     */
    init {
        this.apiId = data[apiIdKey] as String
        this.nombre = data[nameKey] as String
        this.descripcion = data[descriptionKey] as String
        this.fechaAlta = data[dateKey] as String
        this.url = data[urlKey] as String?
        this.urlIcono = data[urlIconKey] as String?
        this.permisos = data[permissionsKey] as String
        this.accesos = data[accessKey] as String
    }
}
