package app.connection

import java.io.Serializable

/**
 * The chat a deep link asks to open: the queue's JID, its name and description, whether the
 * customer is asked to rate the chat when it ends, the queue's avatar, and whether the customer has
 * the chat service.
 */
class ChatClient(
    val jidCola: String?,
    val nombre: String?,
    val descripcion: String?,
    val valoracion: Boolean,
    val avatarUrl: String?,
    val chatEnabled: Boolean
) : Serializable
