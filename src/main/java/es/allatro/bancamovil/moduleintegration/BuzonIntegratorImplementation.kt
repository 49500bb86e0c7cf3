/*
 * Bridges the mailbox module's integration interface to the app's singletons. The unread counter,
 * the correspondence data and the alert settings are read and written on the shared SessionCache
 * instance, so values set here are seen by any other reader of that cache. Chat queries and chat
 * opening go through ChatHelper, and deep links go through DeepLinkHandler. Upload URLs come from
 * the manager held by UrlManagerHolder. Several capability queries return fixed answers without
 * consulting any state.
 */
package es.allatro.bancamovil.moduleintegration

import android.app.Activity
import android.content.Context
import android.net.Uri
import app.chat.ChatHelper
import app.controller.SessionController
import app.documents.ChatItem
import app.documents.CorrespondenceData
import app.navigation.ConfiguracionNotificacionesAction
import app.session.SessionCache
import alerts2.AlertSettings
import com.zenrivan.BuzonIntegrationInterface
import deeplink.DeepLinkHandler
import com.braroto.abancanetwork.utils.UrlManagerHolder
import java.util.Locale

class BuzonIntegratorImplementation : BuzonIntegrationInterface {
    override fun localeFormat(): Locale {
        TODO("not implemented")
    }

    /**
     * Stores the unread count in the cache's selectedIndex field, and no method in this class
     * reads it back.
     */
    override fun setContadorBuzonSinLeer(contador: Int) {
        val cache = SessionCache.getInstance()
        cache.selectedIndex = contador
    }

    override fun getEcorrespondencia(): CorrespondenceData? {
        val cache = SessionCache.getInstance()
        return cache.userPreferences
    }

    /**
     * The getter and setter share cache.userPreferences, so passing null here makes
     * getEcorrespondencia return null afterwards.
     */
    override fun setEcorrespondencia(result: CorrespondenceData?) {
        val cache = SessionCache.getInstance()
        cache.userPreferences = result
    }

    override fun getConfiguracionNotificaciones(): AlertSettings? {
        val cache = SessionCache.getInstance()
        return cache.config
    }

    override fun setConfiguracionNotificaciones(conf: AlertSettings?) {
        val cache = SessionCache.getInstance()
        cache.config = conf
    }

    /**
     * Builds a new action on every call with the given context and type, runs it at once, and
     * passes nulls through unchanged.
     */
    override fun runWizzardNotificaciones(context: Context?, tipo: String?) {
        ConfiguracionNotificacionesAction(context,tipo).execute()
    }

    /**
     * The uri is turned into its string form and parsed again into a new Uri before the singleton
     * handler receives it along with the activity.
     */
    override fun forceCheckoutEvent(uri: Uri?, activity: Activity?) {
        DeepLinkHandler.getInstance().handleDeepLink(
            Uri.parse(uri.toString()),
            activity
        )
    }

    /**
     * Asks the app's registered URL manager, so a base URL set on it (updateURL) applies here too.
     */
    override fun getUploadURL(filename: String): String {
        return UrlManagerHolder.getUrlManager().getUploadFileURL(filename)
    }

    /**
     * Reads from the same registered manager as getUploadURL.
     */
    override fun getMultiPartURL(uri: String): String {
        return UrlManagerHolder.getUrlManager().getUploadMultipartURL(uri)
    }

    override fun getChatsPendientes(): MutableList<ChatItem> {
        // Builds a fresh list on each call with one ChatItem per active workgroup, in iteration
        // order. The list is empty when no workgroup is active, and changing it leaves
        // ChatHelper's workgroups untouched.
        val list = mutableListOf<ChatItem>()
        for (queue in ChatHelper.getInstance().activeWorkgroups) {
            list.add(
                ChatItem(
                    queue.nombre, queue.jid , queue.mensajesSinLeer , queue.ultimoMensaje, queue.dateUltimoMensaje
                )
            )
        }
        return list
    }

    override fun abrirChat(jid: String?) {
       ChatHelper.getInstance().openChat(jid)
    }

    /**
     * Chat counts as supported once the session controller reports itself loaded.
     */
    override fun isChatSupported(): Boolean {
        return SessionController.getInstance().loaded
    }

    override fun getEmpresasIdClienteContrato(): String? = null

    override fun supportSigntaureInbox(): Boolean = false

    override fun launchSignatureInbox(ctx: Context?) {
        TODO("not implemented")
    }

    /**
     * These capability answers are constants: documentation signing and notification settings are
     * always offered, and the pending signature count is always 0.
     */
    override fun supportSignatureDocumentation() = true

    override fun isNotificationConfigAvailable() = true

    override fun pendingSignatures() = 0
}
