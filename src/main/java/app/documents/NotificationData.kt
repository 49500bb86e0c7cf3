/*
 * Builds a notification message item from a Hashtable whose values are keyed by fixed uppercase
 * field names. Each string field falls back to the empty string when its key is absent, and the
 * NUC vector is copied into a list of strings. The inherited title and subtitle are filled from
 * TITULO and NOTIF_HASH_ID. The read flag can be replaced later through setLeido, and a metadata
 * record is attached afterwards through its own setter.
 */
package app.documents

import java.util.Hashtable
import java.util.Vector

class NotificationData(table: Hashtable<*, *>) : MessageItem(1) {
    private val keyApiId = "API_ID"
    private val keyFecha = "FECHA"
    private val keyLeido = "LEIDO"
    private val keyTitulo = "TITULO"
    private val keyContenido = "CONTENIDO"
    private val keyUrlDocumento = "URL_DOCUMENTO"
    private val keyNuc = "NUC"
    private val keyCategoriaProducto = "CATEGORIA_PRODUCTO"
    private val keyCategoriaDocumento = "CATEGORIA_DOCUMENTO"
    private val keyNotifHashId = "NOTIF_HASH_ID"
    private val keyTieneMetadatos = "TIENE_METADATOS"
    private val keyImporte = "IMPORTE"
    private val keyDivisa = "DIVISA"
    private val listaNuc = ArrayList<String>()

    private var apiId: String
    private var fecha: String
    private var leido: String?
    private var contenido: String
    private var urlDocumento: String
    private var nuc: Vector<*>
    private var categoriaProducto: String
    private var categoriaDocumento: String
    private var metadatos: String
    private var importe: String
    private var divisa: String

    init {
        number = 1
        // Each lookup casts to String?, so a missing key gives the empty string, while a value of
        // any other type throws ClassCastException during construction.
        apiId = table[keyApiId] as String? ?: ""
        fecha = table[keyFecha] as String? ?: ""
        leido = table[keyLeido] as String? ?: ""
        title = table[keyTitulo] as String? ?: ""
        contenido = table[keyContenido] as String? ?: ""
        urlDocumento = table[keyUrlDocumento] as String? ?: ""
        // A missing NUC entry becomes an empty Vector, so the loop below adds nothing to listaNuc.
        nuc = table[keyNuc] as Vector<*>? ?: Vector<Any>()
        categoriaProducto = table[keyCategoriaProducto] as String? ?: ""
        categoriaDocumento = table[keyCategoriaDocumento] as String? ?: ""
        subtitle = table[keyNotifHashId] as String? ?: ""
        metadatos = table[keyTieneMetadatos] as String? ?: ""
        importe = table[keyImporte] as String? ?: ""
        divisa = table[keyDivisa] as String? ?: ""
        // Every NUC element is cast to String, so an element of another type makes construction
        // fail.
        for (any in nuc) {
            listaNuc.add(any as String)
        }
    }

    fun getApiId(): String = apiId
    fun getFecha(): String = fecha
    fun getContenido(): String = contenido
    /**
     * A null argument is accepted, and isLeido then returns false because a null receiver never
     * equals "S".
     */
    fun setLeido(leido: String?) {
        this.leido = leido
    }
    fun getUrlDocumento(): String = urlDocumento
    fun getCategoriaDocumento(): String = categoriaDocumento

    // METADATOS
    private var metadataRecord: NotificationMetadata? = null
    /**
     * The metadata record is not read from the table and stays null until this setter is called.
     */
    fun setMetadataRecord(metadataRecord: NotificationMetadata?) {
        this.metadataRecord = metadataRecord
    }
    fun getMetadataRecord(): NotificationMetadata? = metadataRecord

    // UTILIDADES
    fun isLeido(): Boolean = leido.equals("S", true)
    fun isNullOrEmpty(str: String?): Boolean = str == null || str.length == 0
    /**
     * An empty flag gives false; otherwise only "S" in either case gives true, so "s" returns true
     * and "N" returns false.
     */
    fun isMetadatos(): Boolean = if (metadatos.equals("", true)) false else metadatos.equals("S", true)
}
