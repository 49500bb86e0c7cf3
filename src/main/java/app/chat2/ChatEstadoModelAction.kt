/*
 * Runs the "ChatEstado" remote command and hands its outcome to the listener. onStart fills in the
 * parameters between prepareCommand and startCommand. The ModelAction base then calls either
 * navigate, which forwards a screen's popup data, or onResult, which forwards a ChatStatus.
 */
package app.chat2

import activa.model.ModelAction
import com.elroro.listeners.ResultWithTitleAndObjectModelActionListener
import app.connection.ChatClient
import app.connection.ChatStatus
import java.util.Hashtable

class ChatEstadoModelAction(
    private val deeplinkChatInfo: ChatClient?,
    private val listener: ResultWithTitleAndObjectModelActionListener,
) : ModelAction() {

    init {
        this.commandName = "ChatEstado"
    }

    override fun onStart() {
        prepareCommand()

        // With a null client the command starts with no parameters; AVATAR_URL is put only when
        // the avatar is non-null, while the other three values are put as they are.
        deeplinkChatInfo?.apply {
            putParam("JID_COLA", jidCola)
            putParam("NOMBRE", nombre)
            putParam("DESCRIPCION", descripcion)
            if (avatarUrl != null) putParam("AVATAR_URL", avatarUrl)
        }

        startCommand()
    }

    override fun navigate(
        ht: Hashtable<String, Any>?,
        actionShouldBeDone: ModelAction.ScreenAction?
    ) {
        registrarEvento(false)
        // A missing or non-Hashtable PANTALLA entry becomes an empty table, so the listener then
        // gets two empty strings and empty data.
        val hash = ht?.get("PANTALLA") as? Hashtable<*, *> ?: Hashtable<String, Any>()
        val titulo = if (hash["POPUP_TITULO"] != null) hash["POPUP_TITULO"] as String else ""
        val texto = if (hash["POPUP_TEXTO"] != null) hash["POPUP_TEXTO"] as String else ""

        listener.send(titulo, texto, hash as Hashtable<String, Any>, actionShouldBeDone)
    }

    override fun onResult(data: Hashtable<String, Any>) {
        registrarEvento(true)
        // The raw response table is wrapped in a ChatStatus before it reaches the listener.
        listener.onResponse(ChatStatus(data))
    }

    private fun registrarEvento(exito: Boolean){

    }
}
