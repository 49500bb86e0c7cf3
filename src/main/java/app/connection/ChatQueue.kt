/*
 * Turns one queue entry from a string-keyed table into a serializable object. Avatar URL, name and
 * JID are required and cast straight to String, so a missing or non-string value throws during
 * construction. Description, unread count and last message are optional and keep their defaults
 * when absent. Each flag is true only for the exact string "S".
 */
package app.connection

import java.io.Serializable
import java.util.Date
import java.util.Hashtable

class ChatQueue(data: Hashtable<String, Any>) : Serializable {

    private val avatarUrlKey = "AVATAR_URL"
    private val nombreKey = "NOMBRE"
    private val jidKey = "JID"
    private val descripcionKey = "DESCRIPCION"
    private val mensajesSinLeerKey = "MENSAJES_SIN_LEER"
    private val ultimoMensajeKey = "ULTIMO_MENSAJE"
    private val tieneChatActivoKey = "TIENE_CHAT_ACTIVO"
    private val solicitarValoracionKey = "SOLICITAR_VALORACION"
    private val iniciableKey = "INICIABLE"
    private val mostrarEstadoConexionKey = "MOSTRAR_ESTADO_CONEXION"

    var avatarUrl = ""
        private set
    var nombre = ""
        private set
    var jid = ""
        private set
    private var descripcion = ""
    var mensajesSinLeer = 0
    var ultimoMensaje = ""
        private set
    /**
     * Never filled from the table; stays null until a caller assigns it.
     */
    var dateUltimoMensaje: Date? = null

    var tieneChatActivo = false
    var solicitarValoracion = false
        private set
    var iniciable = false
        private set
    var mostrarEstadoConexion = true
        private set

    init {
        avatarUrl = data[avatarUrlKey] as String
        nombre = data[nombreKey] as String
        jid = data[jidKey] as String
        // Boolean flags arrive as "S" for true
        tieneChatActivo = "S" == data[tieneChatActivoKey]
        solicitarValoracion = "S" == data[solicitarValoracionKey]
        iniciable = "S" == data[iniciableKey]
        // An absent key gives false here, replacing the true default declared above.
        mostrarEstadoConexion = "S" == data[mostrarEstadoConexionKey]
        if (data.containsKey(descripcionKey)) {
            descripcion = data[descripcionKey] as String
        }

        if (data.containsKey(mensajesSinLeerKey)) {
            // The count arrives as text, e.g. "3" becomes 3; a non-numeric string throws
            // NumberFormatException.
            mensajesSinLeer = (data[mensajesSinLeerKey] as String).toInt()
        }

        if (data.containsKey(ultimoMensajeKey)) {
            ultimoMensaje = data[ultimoMensajeKey] as String
        }
    }
}
