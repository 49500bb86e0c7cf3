/*
 * Wraps one documentation request received as a Hashtable, passing 3 to the MessageItem base and
 * copying string fields by fixed keys at construction. The notification hash id is not stored as a
 * field here but handed to the base's setSubtitle. The pending-validation flag is derived from the
 * state text on each read.
 */
package app.documents

import java.util.Hashtable

class SolicitudDocumentacion(table: Hashtable<*, *>) : MessageItem(3) {

    private val apiIdKey = "API_ID"
    private val fechaInicioKey = "FECHA_INICIO"
    private val fechaFinKey = "FECHA_FIN"
    private val tituloKey = "TITULO"
    private val subtituloKey = "SUBTITULO"
    private val tipoKey = "TIPO"
    private val subtipoKey = "SUBTIPO"
    private val estadoKey = "ESTADO"
    private val notifHashIdKey = "NOTIF_HASH_ID"

    /**
     * Absent or null entries default to the empty string, while a non-String value makes the cast
     * throw.
     */
    var apiId: String = table[apiIdKey] as String? ?: ""
        private set
    private var fechaInicio: String = table[fechaInicioKey] as String? ?: ""
    var fechaFin: String = table[fechaFinKey] as String? ?: ""
        private set
    var tituloDocumentacion: String = table[tituloKey] as String? ?: ""
        private set
    var subtitulo: String = table[subtituloKey] as String? ?: ""
        private set
    var tipo: String = table[tipoKey] as String? ?: ""
        private set
    private var subtipo: String = table[subtipoKey] as String? ?: ""
    private var estado: String = table[estadoKey] as String? ?: ""

    init {
        // Kotlin runs property initializers and init blocks in declaration order, so all fields
        // above are set before this call. A missing hash id passes an empty string.
        setSubtitle(table[notifHashIdKey] as String? ?: "")
    }

    /**
     * The comparison ignores case, so "pendiente_validar" also counts. An absent state, stored as
     * empty, yields false.
     */
    val isPendienteValidar: Boolean
        get() = estado.equals("PENDIENTE_VALIDAR", ignoreCase = true)

}
